/*
 * Presenter for the settings page; logoutServer hands off to BwSDK.getUserModule().logout() and
 * sends no callback to the view, which declares none.
 */
package com.dorvivo.mine.ptr;

import com.fentezo.baselib.BwSDK;
import com.fentezo.uilibs.BasePresenter;
import com.dorvivo.mine.contract.MineContract;

/**
 * 设置页：退出登录
 */
public class MinePtr extends BasePresenter<MineContract.View> implements MineContract.Ptr {

    public MinePtr(MineContract.View view) {
        super(view);
    }

    @Override
    public void logoutServer() {
        BwSDK.getUserModule().logout();
    }
}
