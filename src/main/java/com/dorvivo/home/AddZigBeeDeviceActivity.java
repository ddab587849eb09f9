/*
 * Reuses the ZigBee device management screen under the add-device title. As soon as it is created,
 * it opens the gateway's joining window through the inherited presenter.
 */
package com.dorvivo.home;

import android.os.Bundle;

import com.dorvivo.R;
import com.dorvivo.mine.ZigBeeDeviceManageActivity;

/**
 * 添加 ZigBee 设备（入网引导页“开始添加”的去处）：即设备管理页，打开时就打开网关的入网窗口，
 * 倒计时与入网的设备都如设备管理页显示，离开时关闭入网窗口
 */
public class AddZigBeeDeviceActivity extends ZigBeeDeviceManageActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.add_device);
        getPresenter().netIn(250); // 同设备管理页的“允许入网”
    }
}
