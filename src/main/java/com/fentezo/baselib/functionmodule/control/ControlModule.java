/*
 * Gives device control a single shared entry point that forwards every call, with its arguments
 * unchanged, to a ControlModuleImpl created once. Callers reach it through getInstance(). Every
 * method returns void, so results reach the caller only through the listener argument, and
 * removeReportListener has none. The delegate reference is the only state.
 */
package com.fentezo.baselib.functionmodule.control;

import com.fentezo.baselib.functionmodule.control.listener.IDeviceControlListener;
import com.fentezo.baselib.functionmodule.control.listener.IDeviceIdentifyListener;
import com.fentezo.baselib.functionmodule.control.listener.IDoorLockCodeListener;
import com.fentezo.baselib.functionmodule.control.listener.IGetDevStatusListener;
import com.fentezo.baselib.functionmodule.control.listener.IIRStudyListener;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;

/**
 * Implements IControlModule and also holds an IControlModule, so it presents the same contract it
 * delegates to.
 */
public class ControlModule implements IControlModule {
	/**
	 * Eager static initialisation creates the single instance when the class loads, and the JVM's
	 * class-init locking makes this happen once even across threads.
	 */
	private static final ControlModule CONTROL_MODULE = new ControlModule();
	/**
	 * Typed as the interface, so only this line names the concrete implementation.
	 */
	private IControlModule controlModule = new ControlModuleImpl();

	/**
	 * The private constructor means CONTROL_MODULE is the only instance.
	 */
	private ControlModule() {
	}

	public static ControlModule getInstance() {
		return CONTROL_MODULE;
	}

	public void getDeviceStatus(String id, IGetDevStatusListener listener) {
		controlModule.getDeviceStatus(id, listener);
	}
	public void getDeviceStatus(int deviceId, IGetDevStatusListener listener) {
		controlModule.getDeviceStatus(deviceId, listener);
	}

	public void sendIdentify(int deviceId, int identifyType, IDeviceIdentifyListener listener) {
		controlModule.sendIdentify(deviceId, identifyType, listener);
	}

	public void controlDevice(DeviceStatusInfo control, IDeviceControlListener listener) {
		controlModule.controlDevice(control, listener);
	}
	/**
	 * The timeout is forwarded as given; its unit is whatever the implementation interprets.
	 */
	public void controlDevice(DeviceStatusInfo control, int timeout, IDeviceControlListener listener){
		controlModule.controlDevice(control, timeout, listener);
	}


	public void controlDeviceCallbackWithReport(DeviceStatusInfo control, IDeviceControlListener listener) {
		controlModule.controlDeviceCallbackWithReport(control, listener);
	}
	/**
	 * Forwards two separate timeouts, one for the control and one for the report.
	 */
	public void controlDeviceCallbackWithReport(DeviceStatusInfo control, int timeout, int reportTimeout, IDeviceControlListener listener){
		controlModule.controlDeviceCallbackWithReport(control, timeout, reportTimeout, listener);
	}
	public void controlDeviceCallback(DeviceStatusInfo control, int timeout, IDeviceControlListener listener){
		controlModule.controlDeviceCallback(control, timeout, listener);
	}



	/**
	 * Unlike controlDTDevice below, this also passes a deviceType.
	 */
	public void controlDTDeviceWaitReport(int deviceId, int deviceType, String id, int control, String param0, String param, IDeviceControlListener listener) {
		controlModule.controlDTDeviceWaitReport(deviceId, deviceType, id, control, param0, param, listener);
	}
	public void controlDTDevice(int deviceId, String id, int control, String param0, String param, IDeviceControlListener listener){
		controlModule.controlDTDevice(deviceId, id, control, param0, param, listener);
	}

	/**
	 * Reports through IIRStudyListener rather than IDeviceControlListener.
	 */
	public void irStudy(int deviceId, String id, int control, IIRStudyListener listener) {
		controlModule.irStudy(deviceId, id, control, listener);
	}
	public void controlIRDevice(int deviceId, String id, int control, IDeviceControlListener listener) {
		controlModule.controlIRDevice(deviceId, id, control, listener);
	}
	/**
	 * This overload identifies the command by value, irId and combo instead of an id string and
	 * control code.
	 */
	public void controlIRDevice(int deviceId, int value, int irId, int combo, String param0, String param, IDeviceControlListener listener){
		controlModule.controlIRDevice(deviceId, value, irId, combo, param0, param, listener);
	}

	public void getDoorLockCode(int deviceId, IDoorLockCodeListener listener) {
		controlModule.getDoorLockCode(deviceId, listener);
	}


	/**
	 * Removes report listeners by device id, not by listener instance.
	 */
	public void removeReportListener(int deviceId) {controlModule.removeReportListener(deviceId);}
}
