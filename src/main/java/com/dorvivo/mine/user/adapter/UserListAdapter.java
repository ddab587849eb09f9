/*
 * Binds each gateway user to a row that shows its phone or device id, marks the signed-in user,
 * and labels the role.
 */
package com.dorvivo.mine.user.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.fentezo.baselib.Config;
import com.fentezo.baselib.beans.GwUser;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.dorvivo.R;

import java.util.List;

/**
 * 网关用户列表：手机号（设备用户为设备号）与身份
 */
public class UserListAdapter extends BaseQuickAdapter<GwUser, BaseViewHolder> {

    public UserListAdapter(Context context, int layoutId, List<GwUser> data) {
        super(context, layoutId, data);
    }

    @Override
    protected void refreshUi(BaseViewHolder holder, GwUser user, int position) {
        // A device user has no phone but does have a device id, and that id is shown in place of
        // the phone.
        boolean deviceUser = TextUtils.isEmpty(user.getUserPhone()) && !TextUtils.isEmpty(user.getDeviceId());
        String name = deviceUser ? user.getDeviceId() : user.getUserPhone();
        // Appends （我） when the shown value equals the current user; a null name skips the
        // comparison.
        if (name != null && name.equals(Config.getInstance().getCurrentUser())) {
            name = name + "（我）";
        }
        holder.setText(R.id.tv_user_phone, name);
        String role;
        // Privilege 0 is checked before the device-user test, so an admin is always labelled 管理员.
        if (user.getPrivilege() == 0) {
            role = "管理员";
        } else if (deviceUser) {
            role = "设备用户";
        } else {
            role = "普通用户";
        }
        holder.setText(R.id.tv_user_role, role);
    }
}
