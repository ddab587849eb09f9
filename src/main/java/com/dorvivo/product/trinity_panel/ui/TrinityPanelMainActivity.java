/*
 * Shows one control screen for a three-in-one panel, switching between central air conditioning,
 * fresh air and floor heating with a radio group over a shared frame. It looks up every stored
 * device that shares the launching device's MAC to learn which of the three functions exist. It
 * then opens the fragment that matches the launching device's attribute. A tab whose function is
 * missing refuses the tap with a toast, and the previous tab is checked again. Fragments are
 * created lazily and are hidden rather than replaced, and each one that exists is handed every
 * message report.
 */
package com.dorvivo.product.trinity_panel.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fentezo.baselib.Config;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.greendao.DbManager;
import com.fentezo.baselib.greendao.DeviceDao;
import com.fentezo.uilibs.activity.BaseActivity;
import com.fentezo.uilibs.utils.ToastUtil;
import com.dorvivo.R;

import java.util.List;

public class TrinityPanelMainActivity extends BaseActivity {
    private RadioGroup rg;
    private RadioButton rbAirConditioner;
    private RadioButton rbFreshAir;
    private RadioButton rbFloorHeating;
    /**
     * Set by judgeDevExsit from the database; a false flag makes its tab refuse selection.
     */
    boolean existAirConditioner = false;
    boolean existFreshAir = false;
    boolean existFloorHeat = false;
    /**
     * The matching database record for each function, or null when absent; if two records share an
     * attribute the last one wins. Exposed through the getters below.
     */
    private Device devCentralAC = null;
    private Device devFreshAir = null;
    private Device devFloorHeat = null;
    /**
     * Id of the last accepted tab, used to restore the check after a refused tap. It stays 0 if
     * initFragment returns early and becomes -1 if the launching attribute matched no tab; in both
     * cases nothing is restored.
     */
    private int tempClickRadioBtnId;

    private FragmentHV359FreshAir fragmentHV359FreshAir;
    private FragmentHV359FloorHeating354 fragmentHV359FloorHeating354;
    private FragmentHV359Thermostat353 fragmentHV359Thermostat353;
    private Device intentDevice;

    @Override
    public boolean useBaseTitle() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before initView runs, since judgeDevExsit and initFragment both read it.
        intentDevice = getIntent().getParcelableExtra("device");
        setContentView(R.layout.app_activity_trinity_panel_main);
        setTitle("三合一面板");
    }

    @Override
    protected void initView() {
        rg = findViewById(R.id.rg);
        rbAirConditioner = findViewById(R.id.rbAirConditioner);
        rbFreshAir = findViewById(R.id.rbFreshAir);
        rbFloorHeating = findViewById(R.id.rbFloorHeating);
        rg = findViewById(R.id.rg);
        // The existence flags are filled before the listener below is attached, so the very first
        // tap already sees them.
        judgeDevExsit();

        // Runs before the listener is set, so its setChecked calls never reach the listener.
        initFragment();//底部显示实际设备fragment

        rg.setOnCheckedChangeListener((group, checkedId) -> {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            if (checkedId == R.id.rbAirConditioner) {
                if (!existAirConditioner) {
                    rbAirConditioner.setChecked(false);
                    // Checking the earlier button again fires this listener with that id, which
                    // shows its fragment once more. That pass finds an existing device, so it does
                    // not loop.
                    setRadioBtnChecked();
                    ToastUtil.getInstance().showToast(getApplicationContext(), "设备不存在！");
                    return;
                }
                showFragment(transaction, R.id.rbAirConditioner);
                tempClickRadioBtnId = rg.getCheckedRadioButtonId();
            } else if (checkedId == R.id.rbFreshAir) {
                if (!existFreshAir) {
                    rbFreshAir.setChecked(false);
                    setRadioBtnChecked();
                    ToastUtil.getInstance().showToast(getApplicationContext(), "设备不存在！");
                    return;
                }
                showFragment(transaction, R.id.rbFreshAir);
                tempClickRadioBtnId = rg.getCheckedRadioButtonId();
            } else if (checkedId == R.id.rbFloorHeating) {
                if (!existFloorHeat) {
                    rbFloorHeating.setChecked(false);
                    setRadioBtnChecked();
                    ToastUtil.getInstance().showToast(getApplicationContext(), "设备不存在！");
                    return;
                }
                showFragment(transaction, R.id.rbFloorHeating);
                tempClickRadioBtnId = rg.getCheckedRadioButtonId();
            }
        });
    }

    /**
     * Restores the tab from tempClickRadioBtnId; an id matching none of the three tabs leaves the
     * group with nothing checked.
     */
    private void setRadioBtnChecked() {
        if (tempClickRadioBtnId == R.id.rbAirConditioner) {
            rbAirConditioner.setChecked(true);
        } else if (tempClickRadioBtnId == R.id.rbFreshAir) {
            rbFreshAir.setChecked(true);
        } else if (tempClickRadioBtnId == R.id.rbFloorHeating) {
            rbFloorHeating.setChecked(true);
        }
    }

    private void initFragment() {
        // Picks up fragments the FragmentManager already holds, so showFragment shows them instead
        // of adding duplicates.
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentHV359Thermostat353) fragmentHV359Thermostat353 = (FragmentHV359Thermostat353) f;
            if (f instanceof FragmentHV359FreshAir) fragmentHV359FreshAir = (FragmentHV359FreshAir) f;
            if (f instanceof FragmentHV359FloorHeating354) fragmentHV359FloorHeating354 = (FragmentHV359FloorHeating354) f;
        }
        // An empty attribute leaves every tab unchecked and no fragment shown.
        String deviceAttr = intentDevice.getDeviceAttr();
        if (TextUtils.isEmpty(deviceAttr)) {
            ToastUtil.getInstance().showToast(getApplicationContext(), "设备异常");
            return;
        }
        FragmentManager manager = getSupportFragmentManager();
        if (deviceAttr.equals("Thermostat")) {//中央空调
            rbAirConditioner.setChecked(true);
            showFragment(manager.beginTransaction(), R.id.rbAirConditioner);
        } else if (deviceAttr.equals("NewWindController")) {//新风
            rbFreshAir.setChecked(true);
            showFragment(manager.beginTransaction(), R.id.rbFreshAir);
        } else if (deviceAttr.equals("FloorHeating")) {//地暖
            rbFloorHeating.setChecked(true);
            showFragment(manager.beginTransaction(), R.id.rbFloorHeating);
        }
        // If the attribute matched none of the three, nothing is checked and this stores -1.
        tempClickRadioBtnId = rg.getCheckedRadioButtonId();
    }

    /**
     * Only queues hide operations on the caller's transaction; nothing is committed here.
     */
    void hideAllFragment(FragmentTransaction transaction) {
        if (fragmentHV359Thermostat353 != null) transaction.hide(fragmentHV359Thermostat353);
        if (fragmentHV359FreshAir != null) transaction.hide(fragmentHV359FreshAir);
        if (fragmentHV359FloorHeating354 != null) transaction.hide(fragmentHV359FloorHeating354);
    }

    /**
     * Hides all three, then adds the chosen fragment on first use or shows the kept one, and
     * commits. Example: tapping fresh air for the first time hides the thermostat fragment and
     * adds a new fresh-air fragment to frameLayout, both in the same commit. An id matching no
     * case leaves every fragment hidden.
     */
    void showFragment(FragmentTransaction transaction, int radioButtonId) {
        hideAllFragment(transaction);
        switch (radioButtonId) {
            case R.id.rbAirConditioner:
                if (fragmentHV359Thermostat353 == null) {
                    fragmentHV359Thermostat353 = FragmentHV359Thermostat353.newInstance();
                    transaction.add(R.id.frameLayout, fragmentHV359Thermostat353);
                } else {
                    transaction.show(fragmentHV359Thermostat353);
                }
                break;
            case R.id.rbFloorHeating:
                if (fragmentHV359FloorHeating354 == null) {
                    fragmentHV359FloorHeating354 = FragmentHV359FloorHeating354.newInstance();
                    transaction.add(R.id.frameLayout, fragmentHV359FloorHeating354);

                } else {
                    transaction.show(fragmentHV359FloorHeating354);
                }
                break;
            case R.id.rbFreshAir:
                if (fragmentHV359FreshAir == null) {
                    fragmentHV359FreshAir = FragmentHV359FreshAir.newInstance();
                    transaction.add(R.id.frameLayout, fragmentHV359FreshAir);

                } else {
                    transaction.show(fragmentHV359FreshAir);
                }
                break;
        }
        // Allowing state loss lets the switch go through even after state has been saved, at the
        // cost of being dropped if the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void refreshUi() {

    }

    @Override
    protected void onMsgReport(String module, String event, int code, String jsonData) {
        // fragments are created lazily, only those already shown exist
        if (fragmentHV359Thermostat353 != null) {
            // Hidden fragments receive reports too, not just the visible one.
            fragmentHV359Thermostat353.onMsgReport(module, event, code, jsonData);
        }
        if (fragmentHV359FreshAir != null) {
            fragmentHV359FreshAir.onMsgReport(module, event, code, jsonData);
        }
        if (fragmentHV359FloorHeating354 != null) {
            fragmentHV359FloorHeating354.onMsgReport(module, event, code, jsonData);
        }
    }

    @Override
    protected void releaseResources() {

    }

    /**
     * Returns every Device in the DAO session for the current user and gateway MAC whose DeviceMac
     * equals the launching device's, or an empty list when none match.
     */
    private List<Device> queryDavieByMac() {
        return DbManager.getInstance().getDaoSession(Config.getInstance().getCurrentUser(),
                Config.getInstance().getGatewayInfo().getGatewayMac()).getDeviceDao().queryBuilder().where(DeviceDao.Properties.DeviceMac.eq(intentDevice.getDeviceMac())).list();
    }

    /**
     * Sets the flag and record for each of the three attributes found among those devices. Other
     * attributes are ignored, and no flag is reset to false.
     */
    private void judgeDevExsit() {
        List<Device> tempList = queryDavieByMac();
        for (int i = 0; i < tempList.size(); i++) {
            Device device = tempList.get(i);
            if ("Thermostat".equals(device.getDeviceAttr())) {//中央空调
                existAirConditioner = true;
                devCentralAC = tempList.get(i);
            } else if ("NewWindController".equals(device.getDeviceAttr())) {//新风
                existFreshAir = true;
                devFreshAir = tempList.get(i);
            } else if ("FloorHeating".equals(device.getDeviceAttr())) {//地暖
                existFloorHeat = true;
                devFloorHeat = tempList.get(i);
            }
        }
    }

    public Device getDevCentralAC() {
        return devCentralAC;
    }

    public Device getDevFreshAir() {
        return devFreshAir;
    }

    public Device getDevFloorHeat() {
        return devFloorHeat;
    }
}
