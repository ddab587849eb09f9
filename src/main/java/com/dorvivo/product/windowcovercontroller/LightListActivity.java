/*
 * Reuses the bind flow for lights, on/off outputs and mains outlets, but waits behind a progress
 * dialog with an 8-second timer instead of the curtain tip. After the dialog is dismissed, the
 * shared dealBindStatus handles the result on the UI thread.
 */
package com.dorvivo.product.windowcovercontroller;

import android.content.DialogInterface;

import com.dorvivo.R;

public class LightListActivity extends CurtainListActivity {
    @Override
    protected void initData() {
        getPresenter().getDeviceListByType("On/Off Light",
                "On/Off Output",
                "Mains Power Outlet");
    }

    @Override
    public void onControlBindReq() {
        loadProgress(R.string.executing);
        addTimer(8 * 1000);
    }

    @Override
    protected void onBindCallBack(final int resultCode) {
        removeTimerDismissProgress(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dealBindStatus(resultCode);
                    }
                });
            }
        });
    }
}
