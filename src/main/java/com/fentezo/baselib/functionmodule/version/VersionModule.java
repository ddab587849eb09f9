/*
 * Singleton facade for the version module. getInstance returns the one instance, created eagerly,
 * and the private constructor stops any other from being built. Every IVersionModule call is
 * passed unchanged to a VersionModuleImpl held in versionModule, so callers go through
 * VersionModule.getInstance() and never construct the implementation themselves.
 */
package com.fentezo.baselib.functionmodule.version;

import com.fentezo.baselib.functionmodule.version.listener.IDataUpdateListener;
import com.fentezo.baselib.functionmodule.version.listener.IFirmwareUpdateListener;
import com.fentezo.baselib.functionmodule.version.listener.IHardVersionListener;
import com.fentezo.baselib.functionmodule.version.listener.IUpdateListener;

import java.util.List;

/**
 * 版本模块门面，转发给 VersionModuleImpl
 */
public class VersionModule implements IVersionModule {
    private static final VersionModule VERSION_MODULE = new VersionModule();
    /**
     * Typed as the interface, so the facade relies only on IVersionModule methods; nothing in this
     * class reassigns it after construction.
     */
    private IVersionModule versionModule = new VersionModuleImpl();

    private VersionModule() {
    }

    public static VersionModule getInstance() {
        return VERSION_MODULE;
    }

    @Override
    public void cancelDeviceUpdate(List<Integer> deviceIds, IUpdateListener listener) {
        versionModule.cancelDeviceUpdate(deviceIds, listener);
    }

    @Override
    public void queryDeviceUpdateState(List<Integer> deviceIds, IUpdateListener listener) {
        versionModule.queryDeviceUpdateState(deviceIds, listener);
    }

    @Override
    public void getHardVersion(IHardVersionListener listener) {
        versionModule.getHardVersion(listener);
    }

    @Override
    public void requestDeviceUpdate(List<Integer> deviceIds, IUpdateListener listener) {
        versionModule.requestDeviceUpdate(deviceIds, listener);
    }

    @Override
    public void requestGwUpdate(IFirmwareUpdateListener listener) {
        versionModule.requestGwUpdate(listener);
    }

    @Override
    public void requestHubUpdate(IFirmwareUpdateListener listener) {
        versionModule.requestHubUpdate(listener);
    }

    @Override
    public void updateGatewayData(boolean force, IDataUpdateListener listener) {
        versionModule.updateGatewayData(force, listener);
    }
}
