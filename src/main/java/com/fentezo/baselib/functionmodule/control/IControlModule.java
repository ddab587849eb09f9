package com.fentezo.baselib.functionmodule.control;

import com.fentezo.baselib.functionmodule.control.listener.IDeviceControlListener;
import com.fentezo.baselib.functionmodule.control.listener.IDeviceIdentifyListener;
import com.fentezo.baselib.functionmodule.control.listener.IDoorLockCodeListener;
import com.fentezo.baselib.functionmodule.control.listener.IGetDevStatusListener;
import com.fentezo.baselib.functionmodule.control.listener.IIRStudyListener;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;

/**
 * Device control operations. Every call returns void, and results come back through the listener
 * passed to it.
 */
public interface IControlModule {
	/**
	 * Status can be requested by String id or by int device id.
	 */
	void getDeviceStatus(String id, IGetDevStatusListener listener);
	void getDeviceStatus(int deviceId, IGetDevStatusListener listener);

	void sendIdentify(int deviceId, int identifyType, IDeviceIdentifyListener listener);

	void controlDevice(DeviceStatusInfo control, IDeviceControlListener listener);
	/**
	 * The timeout overloads differ from the shorter ones only in that argument. The second
	 * controlDeviceCallbackWithReport overload also adds a report timeout.
	 */
	void controlDevice(DeviceStatusInfo control, int timeout, IDeviceControlListener listener);
	void controlDeviceCallbackWithReport(DeviceStatusInfo control, IDeviceControlListener listener);
	void controlDeviceCallbackWithReport(DeviceStatusInfo control, int timeout, int reportTimeout, IDeviceControlListener listener);
	void controlDeviceCallback(DeviceStatusInfo control, int timeout, IDeviceControlListener listener);


	void controlDTDeviceWaitReport(int deviceId, int deviceType, String id, int control, String param0, String param, IDeviceControlListener listener);
	void controlDTDevice(int deviceId, String id, int control, String param0, String param, IDeviceControlListener listener);

	/**
	 * irStudy reports through IIRStudyListener, while IR control uses IDeviceControlListener.
	 */
	void irStudy(int deviceId, String id, int control, IIRStudyListener listener);
	void controlIRDevice(int deviceId, String id, int control, IDeviceControlListener listener);
	void controlIRDevice(int deviceId, int value, int irId, int combo, String param0, String param, IDeviceControlListener listener);

	void getDoorLockCode(int deviceId, IDoorLockCodeListener listener);

	/**
	 * Keyed by device id. This is the only method here without a listener.
	 */
	void removeReportListener(int deviceId);
}
