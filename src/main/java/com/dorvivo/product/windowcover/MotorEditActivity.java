/*
 * Extends the shared device edit screen with a button that reverses the motor's direction by
 * sending one control command for the current deviceId.
 */
package com.dorvivo.product.windowcover;

import android.view.View;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.functionmodule.control.listener.IDeviceControlListener;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.google.gson.JsonObject;
import com.dorvivo.R;
import com.dorvivo.product.common.BaseDeviceEditActivity;

public class MotorEditActivity extends BaseDeviceEditActivity {

    @Override
    public void setContentView(int layoutResID) {
        // Any layout id passed in is ignored, so the base class always gets this screen's layout.
        super.setContentView(R.layout.app_activity_motor_edit);
    }

    @Override
    protected void initListener() {
        // Called first so the base screen's listeners are wired before the reverse button is
        // added. The button must exist in app_activity_motor_edit, or findViewById returns null.
        super.initListener();
        View reverseView = findViewById(R.id.btn_reverse);
        reverseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doReverseControl();
            }
        });
    }

    /**
     * 反转电机方向
     */
    private void doReverseControl() {
        // Sends {"reverse":"on"} for deviceId. The progress is dismissed on any reply;
        // failure and timeout go to the base handlers.
        DeviceStatusInfo statusInfo = new DeviceStatusInfo();
        statusInfo.setDeviceId(deviceId);
        JsonObject statusObject = new JsonObject();
        statusObject.addProperty("reverse", "on");
        statusInfo.setDeviceStatus(statusObject);
        // Shown before sending, so that the reply path has a dialog to dismiss.
        loadProgress(R.string.executing);
        BwSDK.getControlModule().controlDevice(statusInfo, new IDeviceControlListener() {
            @Override
            public void onControlResp(int deviceId, String jsonData) {
                dismissProgress(null);
            }

            @Override
            public void onFailed(String msg) {
                onErrorMsg(msg);
            }

            @Override
            public void onTimeout(String msg) {
                onRequestTimeout();
            }
        });
    }
}
