/*
 * Implements the same ZigBee device-management contract with no behavior: nothing reaches the SDK
 * or the View.
 */
package com.dorvivo.mine.ptr;

import com.fentezo.uilibs.BasePresenter;
import com.dorvivo.mine.GroupDevice;
import com.dorvivo.mine.contract.ZigBeeDevManageContract;

import java.util.List;

public class ZigBeeDevManagePtr2 extends BasePresenter<ZigBeeDevManageContract.View>
        implements ZigBeeDevManageContract.Ptr {

    public ZigBeeDevManagePtr2(ZigBeeDevManageContract.View view) {
        super(view);
    }

    /**
     * Returns null rather than an empty list, so a caller iterating the groups must check for null
     * first.
     */
    @Override
    public List<GroupDevice> getAllGroupDevice() {
        return null;
    }

    @Override
    public void deviceIdentify(int deviceId, int type) {

    }

    @Override
    public void netIn(int time) {

    }

    @Override
    public void netOff() {

    }

    @Override
    public void getHardVersionInfo() {

    }
}
