/*
 * Presenter behind the incoming cat-eye call screen. It passes doorbell previews, the cat-eye
 * list, record URLs and call closing between the shared CatEyeModule and the view, and it can open
 * a door lock in two ways. Every asynchronous SDK result reaches the view only through notifyUi.
 * getDoorLockCodeToOpen fetches a random code from the lock, encrypts the password with it and
 * sends the open command through openDoorLockByPwd, which reports through the onDoorLockOpen
 * callbacks. openDoorLock sends a bare "on" state through controlDevice, which reports through
 * onDeviceControl, onErrorMsg and onRequestTimeout instead.
 */
package com.dorvivo.product.cateye.ptr;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.functionmodule.cateye.CatEyeModule;
import com.fentezo.baselib.functionmodule.cateye.bean.CatEye;
import com.fentezo.baselib.functionmodule.cateye.listener.ICallInPreviewListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeListListener;
import com.fentezo.baselib.functionmodule.control.listener.IDeviceControlListener;
import com.fentezo.baselib.functionmodule.control.listener.IDoorLockCodeListener;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.uilibs.BasePresenter;
import com.google.gson.JsonObject;
import com.dorvivo.product.cateye.contract.InCallContract;
import com.dorvivo.product.doorlock.util.DoorLockAES;

import java.net.URL;
import java.util.List;

public class InCallPtr extends BasePresenter<InCallContract.View>
        implements InCallContract.Ptr {

    /**
     * The preview listener is set on the shared CatEyeModule instance while the presenter is
     * built. Preview events can therefore reach this view without any other method being called
     * first.
     */
    public InCallPtr(InCallContract.View view) {
        super(view);
        CatEyeModule.getInstance().setDoorbellPreviewListener(new ICallInPreviewListener() {
            @Override
            public void onPreviewFileId(final String uuid, final String fileId) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        // uuid and fileId are captured as finals and handed to the view unchanged.
                        getView().onPreview(uuid, fileId);
                    }
                });
            }
        });
    }

    @Override
    public void getCatEyeList() {
        // The list is fetched asynchronously, and only a successful result is forwarded to the
        // view through onCatEyeList.
        CatEyeModule.getInstance().getCatEyeList(new ICatEyeListListener() {
            @Override
            public void onCatEyeList(final List<CatEye> list) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onCatEyeList(list);
                    }
                });
            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    @Override
    public URL getRecordUrl(String catEyeId, String fileId) {
        // This lookup is synchronous: the URL for the cat-eye and file pair comes straight back
        // from the module, with no view callback.
        return CatEyeModule.getInstance().getRingRecordUrl(catEyeId, fileId);
    }

    @Override
    public void closeCall(String callId) {
        CatEyeModule.getInstance().closeCatEyeVideoCall(callId);
    }

    @Override
    public Device queryBindLock(String catEyeId) {
        // Returns whatever device the module has bound to this cat-eye, directly and without a
        // view callback.
        return CatEyeModule.getInstance().queryBindDoor(catEyeId);
    }

    @Override
    public List<Device> queryAllDoorLock() {
        // Devices are selected by the exact type string "Door Lock".
        return BwSDK.getDeviceModule().queryDeviceByType("Door Lock");
    }

    /**
     * This is the password path. The view is first told that a request has started, and then the
     * lock is asked for a random code. The password is only encrypted and sent after that code
     * arrives, so the command always carries a value built from the code just received. If
     * fetching the code fails or times out, the view gets onDoorLockOpenFailed or
     * onDoorLockOpenTimeout with the caller's deviceId.
     */
    @Override
    public void getDoorLockCodeToOpen(final int deviceId, final String pwd) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onDeviceControlReq();
            }
        });
        BwSDK.getControlModule().getDoorLockCode(deviceId, new IDoorLockCodeListener() {
            @Override
            public void onRandomCode(int deviceId, String randomCode) {
                try {
                    // Combines the plain password, the random code and a fixed key string. Any
                    // exception from here up to the send is caught below and reported as an open
                    // failure.
                    String realPwd = DoorLockAES.realEncrypt(pwd, randomCode, "<DOOR_LOCK_AES_KEY>");
                    DeviceStatusInfo deviceStatusInfo = new DeviceStatusInfo();
                    deviceStatusInfo.setDeviceId(deviceId);
                    JsonObject jsonObject = new JsonObject();
                    // The payload becomes {"state":"on","pwd":<encrypted>}, so only the encrypted
                    // form of the password goes into the command.
                    jsonObject.addProperty("state", "on");
                    jsonObject.addProperty("pwd", realPwd);
                    deviceStatusInfo.setDeviceStatus(jsonObject);
                    // openDoorLockByPwd signals onDeviceControlReq again, so on this path the view
                    // receives it twice.
                    openDoorLockByPwd(deviceStatusInfo, 8000, 12000);
                } catch (Exception e) {
                    e.printStackTrace();
                    // The message is copied into a final local so the Runnable can capture it. It
                    // can be null if the exception carries no message.
                    final String msg = e.getMessage();
                    notifyUi(new Runnable() {
                        @Override
                        public void run() {
                            getView().onDoorLockOpenFailed(deviceId, msg);
                        }
                    });
                }
            }

            @Override
            public void onFailed(String msg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onDoorLockOpenFailed(deviceId, msg);
                    }
                });
            }

            @Override
            public void onTimeout(String msg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onDoorLockOpenTimeout(deviceId);
                    }
                });
            }
        });
    }

    /**
     * Sends the prepared command with the two timeout values passed through unchanged. It maps the
     * three outcomes to onDoorLockOpenSuccess, onDoorLockOpenFailed and onDoorLockOpenTimeout.
     */
    private void openDoorLockByPwd(DeviceStatusInfo dsi, int timeout, int timeout2) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onDeviceControlReq();
            }
        });
        // The id is read before sending because the failure and timeout callbacks carry no device
        // id of their own.
        final int deviceId = dsi.getDeviceId();
        BwSDK.getControlModule().controlDeviceCallbackWithReport(dsi, timeout, timeout2,
                new IDeviceControlListener() {
                    @Override
                    public void onControlResp(final int respDeviceId, String jsonData) {
                        notifyUi(new Runnable() {
                            @Override
                            public void run() {
                                // Success reports the id taken from the response, not the deviceId
                                // captured above.
                                getView().onDoorLockOpenSuccess(respDeviceId);
                            }
                        });
                    }

                    @Override
                    public void onFailed(String msg) {
                        notifyUi(new Runnable() {
                            @Override
                            public void run() {
                                getView().onDoorLockOpenFailed(deviceId, msg);
                            }
                        });
                    }

                    @Override
                    public void onTimeout(String msg) {
                        notifyUi(new Runnable() {
                            @Override
                            public void run() {
                                getView().onDoorLockOpenTimeout(deviceId);
                            }
                        });
                    }
                });
    }


    /**
     * Opens without a password: the command carries only {"state":"on"}. Its results come back
     * through the generic callbacks in controlDevice rather than the onDoorLockOpen ones.
     */
    @Override
    public void openDoorLock(int deviceId) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onDeviceControlReq();
            }
        });
        DeviceStatusInfo deviceStatusInfo = new DeviceStatusInfo();
        deviceStatusInfo.setDeviceId(deviceId);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("state", "on");
        deviceStatusInfo.setDeviceStatus(jsonObject);
        controlDevice(deviceStatusInfo);
    }

    /**
     * 控制设备
     */
    private void controlDevice(DeviceStatusInfo dsi) {
        // Uses the overload without timeout arguments, unlike openDoorLockByPwd. A failure passes
        // the SDK message to onErrorMsg, while a timeout drops its message.
        BwSDK.getControlModule().controlDeviceCallbackWithReport(dsi, new IDeviceControlListener() {
            @Override
            public void onControlResp(final int deviceId, String deviceStatuses) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onDeviceControl(deviceId);
                    }
                });
            }

            @Override
            public void onFailed(final String s) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onErrorMsg(s);
                    }
                });
            }

            @Override
            public void onTimeout(String msg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onRequestTimeout();
                    }
                });
            }
        });
    }
}
