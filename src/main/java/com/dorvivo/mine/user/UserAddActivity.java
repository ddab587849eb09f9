/*
 * Reuses the user edit screen to add a new user with privilege 1. With no QR data this is a
 * gateway user; with QR data it is a device user whose device id is the scanned QR user name. The
 * title, the phone field and the commit call all depend on whether qrBean is set.
 */
package com.dorvivo.mine.user;

import android.os.Bundle;
import android.view.View;

import com.fentezo.baselib.beans.GwUser;
import com.dorvivo.R;
import com.dorvivo.home.beans.QrBean;

/**
 * 添加用户
 */
public class UserAddActivity extends UserEditActivity {
    QrBean qrBean;//如果非空，意味着添加的是设备用户

    @Override
    protected int getTitleName() {
        if (qrBean == null) {
            return R.string.app_add_gw_user;
        } else {
            return R.string.app_add_device_user;
        }
    }

    @Override
    protected void initIntentData() {
        // A missing extra leaves qrBean null, which selects the gateway-user mode.
        qrBean = getIntent().getParcelableExtra("QrBean");
        gwUser = new GwUser();
        gwUser.setPrivilege(1);
        if (qrBean != null) {
            gwUser.setDeviceId(qrBean.getUserName());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Ordinary users are checked by checkValidToCommit, and device users by
        // checkDeviceUserValidToCommit.
        addTitleConfirmIcon(v -> {
            if (qrBean == null) {
                checkValidToCommit();
            } else {
                // The QR code is valid for 2*60*1000 = 120000 ms after its recorded time;
                // confirming 130 s later gives 130000 > 120000, so only the expiry toast is shown.
                if ((System.currentTimeMillis() - qrBean.getCurrentTime()) > 2*60*1000) {
                    showToast("二维码已过期，请返回重新扫码");
                } else {
                    int action = qrBean.getAction();
                    // For actions other than 2 and 3, the confirm icon does nothing.
                    if (action == 2 || action == 3) {
                        checkDeviceUserValidToCommit();
                    }
                }
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        if (qrBean != null) {
            // In device mode the phone field holds the device number from the QR code and can't be
            // edited, and the contact phone view is hidden.
            tv_tag_phone.setText("设备号");
            mEtPhone.setText(qrBean.getUserName());
            mEtPhone.setEnabled(false);
            mTvContactPhone.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCommit() {
        if (qrBean == null) {
            getPresenter().addUser(gwUser);
        } else {
            // The QR action is passed along with the device user.
            getPresenter().addDeviceUser(gwUser, qrBean.getAction());
        }
    }

    @Override
    protected boolean inEditMode() {
        return false;
    }

    @Override
    protected boolean showPermissionEdit() {
        return false;
    }
}
