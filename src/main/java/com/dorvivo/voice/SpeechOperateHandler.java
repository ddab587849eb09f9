/*
 * Turns one parsed speech command into an SDK call. It switches on the command's operate string,
 * checks that the device or scene is present, and asks OperateHelper whether the device supports
 * the action. It then builds a DeviceStatusInfo, either through SpeechStatusInfoHelper or
 * directly, and sends it through controlDevice, or it calls the gateway or scene module. Results
 * arrive later through SDK listeners and are passed to the ISpeechParse callback, which may be
 * null, so every use is guarded. Nothing is stored between calls, and reportTimeout is only passed
 * through to the control module.
 */
package com.dorvivo.voice;

import android.text.TextUtils;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.Scene;
import com.fentezo.baselib.functionmodule.control.listener.IDeviceControlListener;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.baselib.functionmodule.gateway.listener.IZigBeeNetOpenListener;
import com.fentezo.baselib.functionmodule.smart.scene.listener.ISceneExeListener;
import com.google.gson.JsonObject;

public class SpeechOperateHandler {

    /**
     * A null cmd returns at once with no callback at all. Every other path ends in exactly one
     * call on parse, now or later from an SDK listener, unless a status helper returns null or
     * parse is null.
     */
    public static void handleOperate(int reportTimeout,SpeechControlCmd cmd, ISpeechParse parse) {
        if (cmd == null) return;
        final String operate = cmd.getOperate();
        Device device = cmd.getDevice();
        Scene scene = cmd.getScene();
        Object targetVal = cmd.getTargetVal();

        // Cases are matched exactly and case-sensitively, so any other string, including a
        // different spelling, falls to default. Switching on a String needs operate to be
        // non-null.
        switch (operate) {
            case "openZbNet":
                openZigBeeNet(parse);
                break;
            case "closeZbNet":
                closeZigBeeNet(parse);
                break;
            case "trunOnScene":
                // A missing scene is reported as a failure, and no SDK call is made.
                if (scene == null) {
                    if (parse != null) {
                        parse.onFailed("场景不存在");
                    }
                } else {
                    // Only the id goes to the SDK. The name is kept so the success callback can
                    // say which scene ran.
                    int sceneId = scene.getSceneId();
                    String sceneName = scene.getSceneName();
                    exeScene(sceneId, sceneName, parse);
                }

                break;
            case "trunOn": {
                // nullDevice has already reported the failure when it returns true, so return
                // leaves handleOperate rather than just the case. The following brace block is an
                // ordinary nested block.
                if (nullDevice(device, parse)) return; {
                    if (OperateHelper.canTurnOnOff(device)) {
                        // The helper receives parse as well. When it returns null, this method
                        // sends nothing and makes no further callback.
                        DeviceStatusInfo statusInfo = SpeechStatusInfoHelper.getInstance().createOnStatusInfo(device, parse);
                        if (statusInfo != null) {
                            turnOnDevice(statusInfo, device.getDeviceName(), parse,reportTimeout);
                        }
                    }else {
                        notSupport(parse);
                    }
                }
            }
            break;
            case "trunOff": {
                if (nullDevice(device, parse)) return; {
                    if (OperateHelper.canTurnOnOff(device)) {
                        // Same flow as trunOn, but it uses the off status and the closed-style
                        // success text.
                        DeviceStatusInfo statusInfo = SpeechStatusInfoHelper.getInstance().createOffStatusInfo(device, parse);
                        if (statusInfo != null) {
                            turnOffDevice(statusInfo, device.getDeviceName(), parse,reportTimeout);
                        }
                    }else {
                        notSupport(parse);
                    }
                }
            }
            break;
            case "setPercentage":
                if (nullDevice(device, parse)) return;
                if (OperateHelper.canSetPercentage(device)) {
                    // A supported action with no target value is reported as a command error, not
                    // as an unsupported device.
                    if (targetVal == null){
                        notSupport(parse,"控制指令错误");
                        return;
                    }
                    // Casting Object to int unboxes it, so targetVal must be an Integer here. Any
                    // other type throws ClassCastException.
                    int level = (int) targetVal;
                    setDevicePercentage(device, level,reportTimeout, parse);
                }else {
                    notSupport(parse);
                }

                break;
            case "incrementPercentage":
                if (nullDevice(device, parse)) return;
                if (OperateHelper.canIncrementPercentage(device)) {
                    if (targetVal == null) {
                        notSupport(parse,"控制指令错误");
                        return;
                    }
                    // The step is passed through unchanged and may be negative. Any clamping
                    // happens on the device side, not here.
                    int step = (int) targetVal;

                    incrementDevicePercentage(device, step,reportTimeout, parse);
                } else {
                    notSupport(parse);
                }
                break;
            case "setTemperature":
                if (nullDevice(device, parse)) return;
                if (OperateHelper.canSetTemp(device)) {
                    if (targetVal == null) {
                        notSupport(parse,"控制指令错误");
                        return;
                    }
                    // The temperature is handed to the helper without any range check in this
                    // method.
                    int temp = (int) targetVal;
                    DeviceStatusInfo statusInfo = SpeechStatusInfoHelper.getInstance().createTempStatusInfo(device, temp, parse);
                    if (statusInfo != null) {
                        setDeviceTemp(device, statusInfo,reportTimeout, parse);
                    }
                } else {
                    notSupport(parse);
                }
                break;
            case "setMode":
                if (nullDevice(device, parse)) return;
                if (OperateHelper.canSetMode(device)) {
                    if (targetVal == null) {
                        notSupport(parse,"控制指令错误");
                        return;
                    }
                    // For setMode the value must be a String, unlike the numeric cases.
                    String mode = (String) targetVal;
                    DeviceStatusInfo statusInfo = SpeechStatusInfoHelper.getInstance().createModeStatusInfo(device, mode, parse);
                    if (statusInfo != null) {
                        setDeviceMode(device, statusInfo,reportTimeout, parse);
                    }
                } else {
                    notSupport(parse);
                }
                break;
            case "setFanSpeed":
                if (nullDevice(device, parse)) return;
                if (OperateHelper.canSetFanSpeed(device)) {
                    if (targetVal == null) {
                        notSupport(parse,"控制指令错误");
                        return;
                    }
                    int speed = (int) targetVal;
                    DeviceStatusInfo statusInfo = SpeechStatusInfoHelper.getInstance().createFanStatusInfo(device, speed, parse);
                    if (statusInfo != null) {
                        setDeviceFanSpeed(device, statusInfo, reportTimeout,parse);
                    }
                } else {
                    notSupport(parse);
                }
                break;
            case "setColorTemperature":
                if (nullDevice(device, parse)) return;
                if (OperateHelper.canSetColorTemp(device)) {
                    if (targetVal == null) {
                        notSupport(parse,"控制指令错误");
                        return;
                    }
                    int colorTemp = (int) targetVal;
                    // The operate string is passed along because it is the only thing that
                    // separates this case from incrementColorTemperature. Both build their status
                    // through the same helper method.
                    DeviceStatusInfo statusInfo = SpeechStatusInfoHelper.getInstance().createColorTempStatusInfo(device, colorTemp, operate, parse);
                    if (statusInfo != null) {
                        setDeviceColorTemp(device, statusInfo, reportTimeout,parse);
                    }
                } else {
                    notSupport(parse);
                }
                break;
            case "incrementColorTemperature":
                if (nullDevice(device, parse)) return;
                // The increment case is gated by canSetColorTemp, the same check as the absolute
                // setting.
                if (OperateHelper.canSetColorTemp(device)) {
                    if (targetVal == null) {
                        notSupport(parse,"控制指令错误");
                        return;
                    }
                    int colorTemp = (int) targetVal;
                    DeviceStatusInfo statusInfo = SpeechStatusInfoHelper.getInstance().createColorTempStatusInfo(device, colorTemp, operate, parse);
                    if (statusInfo != null) {
                        setDeviceColorTemp(device, statusInfo, reportTimeout,parse);
                    }
                } else {
                    notSupport(parse);
                }
                break;
            default:
                if (parse != null) {
                    parse.onFailed("暂不支持此操作");
                }
                break;
        }

    }

    /**
     * Builds the status by hand with a single step_level field. For example, step 10 sends
     * {"step_level":10} with the brightness-set success text.
     */
    private static void incrementDevicePercentage(Device device, int step, int reportTimeout,ISpeechParse parse) {
        DeviceStatusInfo statusInfo = new DeviceStatusInfo();
        statusInfo.setDeviceId(device.getDeviceId());
        JsonObject object = new JsonObject();
        object.addProperty("step_level",step);
        statusInfo.setDeviceStatus(object);

        controlDevice(device.getDeviceName(),statusInfo,reportTimeout,"亮度已设置成功", parse);

    }

    /**
     * Builds a level payload by hand. For example, level 40 sends {"level":40}, and success
     * reports the text with 40%.
     */
    private static void setDevicePercentage(Device device, int level, int reportTimeout,ISpeechParse parse) {
        DeviceStatusInfo statusInfo = new DeviceStatusInfo();
        statusInfo.setDeviceId(device.getDeviceId());
        JsonObject object = new JsonObject();
        // Only the product type "Dimmable Light" rejects level 0, and it does so before anything
        // is sent. Other types pass 0 through.
        if ("Dimmable Light".equals(device.getProductType()) && level == 0) {
            if (parse != null) {
                parse.onFailed("亮度暂不支持设置0%");
            }
            return;
        }
        object.addProperty("level",level);
        statusInfo.setDeviceStatus(object);

        controlDevice(device.getDeviceName(),statusInfo,reportTimeout,"已控制到"+level+"%", parse);

    }

    /**
     * These four setters differ only in the success text given to controlDevice. The status info
     * is already built by the caller.
     */
    private static void setDeviceTemp(Device device, DeviceStatusInfo statusInfo,int reportTimeout, ISpeechParse parse) {

        controlDevice(device.getDeviceName(),statusInfo,reportTimeout,"温度设置成功", parse);

    }
    private static void setDeviceMode(Device device, DeviceStatusInfo statusInfo, int reportTimeout,ISpeechParse parse) {
        controlDevice(device.getDeviceName(),statusInfo,reportTimeout,"模式设置成功", parse);

    }
    private static void setDeviceFanSpeed(Device device, DeviceStatusInfo statusInfo, int reportTimeout,ISpeechParse parse) {
        controlDevice(device.getDeviceName(),statusInfo,reportTimeout,"风速设置成功", parse);
    }
    private static void setDeviceColorTemp(Device device, DeviceStatusInfo statusInfo, int reportTimeout,ISpeechParse parse) {
        controlDevice(device.getDeviceName(),statusInfo,reportTimeout,"色温设置成功", parse);
    }


    /**
     * Passing null selects the default unsupported-device message.
     */
    private static void notSupport(ISpeechParse parse) {
        notSupport(parse,null);
    }

    private static void notSupport(ISpeechParse parse,String info) {
        if (parse != null) {
            // TextUtils.isEmpty is true for both null and "", so either one gives the default
            // message.
            if (TextUtils.isEmpty(info)){
                parse.onFailed("设备不支持");
            }else {
                parse.onFailed(info);
            }
        }
    }

    /**
     * Returns true and reports failure when the device is missing, and returns false without any
     * callback when it is present.
     */
    private static boolean nullDevice(Device device, ISpeechParse parse) {
        if (device == null) {
            if (parse != null) {
                parse.onFailed("设备不存在");
            }
            return true;
        }
        return false;
    }

    private static void closeZigBeeNet(ISpeechParse speechParse) {
        // an open duration of 0 closes the ZigBee network
        BwSDK.getGatewayModule().openZigBeeNet(0,new IZigBeeNetOpenListener() {
            @Override
            public void onZigBeeNetOpen(int state) {
                if (null != speechParse) {
                    speechParse.onControlSuccess("已关闭组网");
                }
            }

            @Override
            public void onFailed(String desc) {
                if (null != speechParse) {
                    speechParse.onFailed(desc);
                }
            }

            @Override
            public void onTimeout(String timeout) {
                // The timeout text from the SDK is discarded and replaced with a fixed message.
                if (null != speechParse) {
                    speechParse.onFailed("关闭组网响应超时");
                }
            }
        });
    }

    /**
     * Uses the same gateway call and listener shape as closeZigBeeNet, with 250 as the first
     * argument in place of 0 and its own success and timeout texts.
     */
    private static void openZigBeeNet(ISpeechParse speechParse) {
        BwSDK.getGatewayModule().openZigBeeNet(250, new IZigBeeNetOpenListener() {

            @Override
            public void onZigBeeNetOpen(int state) {
                if (null != speechParse) {
                   speechParse.onControlSuccess("已开启组网");
                }
            }

            @Override
            public void onFailed(String desc) {
                if (null != speechParse) {
                    speechParse.onFailed(desc);
                }
            }

            @Override
            public void onTimeout(String timeout) {
                if (null != speechParse) {
                    speechParse.onFailed("开启组网响应超时");
                }
            }
        });
    }

    /**
     * Runs a scene by id and maps its three listener outcomes onto parse.
     */
    private static void exeScene(int sceneId, String sceneName,ISpeechParse speechParse) {
        BwSDK.getSceneModule().exeScene(sceneId, new ISceneExeListener() {
            @Override
            public void onSceneExeRespSuccess(int resultState) {
                // resultState is forwarded unchanged together with the captured scene name and a
                // fixed executed text.
                if (speechParse != null) {
                    speechParse.onControlSceneSuccess(resultState,sceneName,"已执行");
                }
            }

            @Override
            public void onFailed(String desc) {
                if (null != speechParse) {
                    speechParse.onFailed(desc);
                }
            }

            @Override
            public void onTimeout(String timeout) {
                // As in the other listeners, the SDK's timeout string is dropped and a fixed
                // message is used.
                if (null != speechParse) {
                    speechParse.onFailed("响应超时");
                }
            }
        });
    }

    private static void turnOffDevice(DeviceStatusInfo statusInfo, String deviceName, ISpeechParse parse,int reportTimeout) {
        controlDevice(deviceName,statusInfo,reportTimeout,"已关闭", parse);
    }

    private static void turnOnDevice(DeviceStatusInfo statusInfo, String deviceName, ISpeechParse parse,int reportTimeout) {
        controlDevice(deviceName,statusInfo,reportTimeout,"已打开", parse);
    }

    /**
     * Shared end point for every device action. deviceName and actionDesc are captured by the
     * listener so the success callback can describe what was done. The SDK call receives 8000 as a
     * fixed second argument next to the caller's reportTimeout.
     */
    private static void controlDevice(String deviceName,DeviceStatusInfo statusInfo,int reportTimeout,String actionDesc, ISpeechParse speechParse) {
        // The device id is passed on unchanged and jsonData is ignored. Any response goes to
        // onControlDeviceSuccess.
        BwSDK.getControlModule().controlDeviceCallbackWithReport(statusInfo,8000,reportTimeout, new IDeviceControlListener() {
            @Override
            public void onControlResp(int deviceId, String jsonData) {
                if (speechParse != null) {
                    speechParse.onControlDeviceSuccess(deviceId,deviceName,actionDesc);
                }
            }

            @Override
            public void onFailed(String desc) {
                if (null != speechParse) {
                    speechParse.onFailed(desc);
                }
            }

            // A timeout is reported through onFailed, so callers cannot tell it apart from other
            // failures except by the message text.
            @Override
            public void onTimeout(String timeout) {
                if (null != speechParse) {
                    speechParse.onFailed("响应超时");
                }
            }
        });
    }

}
