/*
 * Shared base for the code-library infrared screens. It reads the device from the intent, copies
 * its brand, type and code-library code into fields that subclasses use to build commands, and
 * starts the key-list query. It maps the initView, refreshUi and releaseResources hooks onto the
 * subclass hooks, and binds an IRCodeLibPtr as presenter. mCmdList is the shared state:
 * onGetCmdList keeps the same list object, so anything that was handed that list sees later key
 * lists.
 */
package com.dorvivo.modulesmart.ircodelib.ui.IRCodeLibBase;

import android.os.Bundle;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.DeviceControlCmd;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.dorvivo.modulesmart.ircodelib.contract.IRCodeLibContract;
import com.dorvivo.modulesmart.ircodelib.presenter.IRCodeLibPtr;

import java.util.ArrayList;
import java.util.List;

/**
 * 码库红外设备界面的公共部分：读取 "device"，取出品牌、类型和码库编号，查询设备的自定义按键。
 * 顺序为 beforeInitView、generateDefaultData、布局（doInitSelfView、doRefreshUi），然后查询按键
 */
public abstract class IRCodeLib_BaseActivity extends BaseMvpActivity<IRCodeLibContract.Ptr> implements IRCodeLibContract.View {

    protected Device device;
    /**
     * 按键列表是否可添加和保存（控制界面为 true，选择状态的界面为 false）
     */
    protected boolean canAdd;
    /**
     * 设备的自定义按键；按键弹窗直接显示这个列表，只能原地修改
     */
    protected List<DeviceControlCmd> mCmdList;
    protected int brandId;
    protected int deviceTypeId;
    protected String brandCode;
    /**
     * 当前的码库指令
     */
    protected String cmd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        device = getIntent().getParcelableExtra("device");
        // Without a "device" extra, the brand id, type id and code keep their defaults (0, 0 and
        // null), and no key query is made.
        if (device != null) {
            brandId = device.getBrandId();
            deviceTypeId = device.getDeviceTypeId();
            brandCode = device.getBrandCode();
            setTitle(device.getDeviceName());
        }
        // Both data hooks run before setContentView, so subclass fields such as mCmdList and
        // canAdd are set before the layout step reads them.
        beforeInitView();
        generateDefaultData();
        setContentView(getLayoutId());
        if (device != null) {
            // The query starts only after the layout step, and passes false so the first load does
            // not pop up the key sheet.
            getPresenter().getCmdList(device.getDeviceId(), false);
        }
    }

    protected abstract int getLayoutId();

    /**
     * 在布局之前为子类准备数据
     */
    protected abstract void beforeInitView();

    /**
     * 界面销毁时释放子类的数据
     */
    protected abstract void doRelease();

    /**
     * 生成默认数据，在布局之前调用
     */
    protected void generateDefaultData() {
    }

    /**
     * 查找和设置子类的控件
     */
    protected void doInitSelfView() {
    }

    /**
     * 按当前数据刷新界面
     */
    protected void doRefreshUi() {
    }

    @Override
    protected void initView() {
        doInitSelfView();
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void refreshUi() {
        doRefreshUi();
    }

    @Override
    protected void releaseResources() {
        doRelease();
    }

    @Override
    public IRCodeLibContract.Ptr bindPresenter() {
        return new IRCodeLibPtr(this);
    }

    /**
     * 替换按键列表的内容（列表对象不变）
     */
    @Override
    public void onGetCmdList(List<DeviceControlCmd> cmdList, boolean isSHowBottomSheet) {
        // Creates the list lazily, so the list exists even when a subclass never made one.
        if (mCmdList == null) {
            mCmdList = new ArrayList<>();
        }
        // A null result keeps the previous keys. An empty list clears them.
        if (cmdList == null) {
            return;
        }
        // Replaced in place rather than reassigned, because the sheet holds this same list object.
        mCmdList.clear();
        mCmdList.addAll(cmdList);
    }

    @Override
    public void onSaveCmdList(int status, int cmdCount, int studyCount, boolean resultBoolean) {
        if (resultBoolean) {
            showToast("已保存" + cmdCount + "个按键");
        }
    }

    @Override
    public void onStudySuccess(int status, String cmdName, int retId) {
        dismissProgress(null);
        // A status of 0 shows the success toast, and any other value shows the failure toast.
        showToast(status == 0 ? "“" + cmdName + "”学习成功" : "“" + cmdName + "”学习失败");
    }

    /**
     * 按键已由网关发出，无需提示
     */
    @Override
    public void onSendSuccess(String s) {
    }
}
