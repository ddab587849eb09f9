/*
 * Callback receiving the parsed user_list reply; the list is empty, not null, when the reply has
 * none.
 */
package com.fentezo.baselib.functionmodule.gwuser.listener;

import com.fentezo.baselib.beans.GwUser;
import com.fentezo.baselib.message.IRespListener;

import java.util.List;

/**
 * 网关用户列表查询结果
 */
public interface IGwUserListListener extends IRespListener {
    void onGwUserList(List<GwUser> userList);
}
