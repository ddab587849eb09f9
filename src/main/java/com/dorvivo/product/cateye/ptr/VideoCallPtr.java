/*
 * Presenter for the live cat-eye video screen. It logs in to the cat-eye server, lists cat-eyes,
 * wakes a device, opens and closes a video call, switches the call's audio, captures stills and
 * opens the bound door lock. Most methods are thin pass-throughs to the CatEyeModule singleton or
 * to the BwSDK modules. The asynchronous methods usually announce the request to the view first
 * and deliver each result through notifyUi. The door-lock code follows the same two paths as the
 * incoming-call presenter: an encrypted password built from a random code, or a bare open command
 * with its own generic callbacks.
 */
package com.dorvivo.product.cateye.ptr;

import android.content.Context;
import android.view.Surface;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.Config;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.functionmodule.cateye.CatEyeModule;
import com.fentezo.baselib.functionmodule.cateye.bean.CatEye;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeListListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeLoginListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyePlayListener;
import com.fentezo.baselib.functionmodule.cateye.listener.IWakeUpListener;
import com.fentezo.baselib.functionmodule.control.listener.IDeviceControlListener;
import com.fentezo.baselib.functionmodule.control.listener.IDoorLockCodeListener;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.uilibs.BasePresenter;
import com.google.gson.JsonObject;
import com.dorvivo.product.cateye.contract.VideoCallContract;
import com.dorvivo.product.doorlock.util.DoorLockAES;

import java.util.List;

public class VideoCallPtr extends BasePresenter<VideoCallContract.View>
        implements VideoCallContract.Ptr {

    public VideoCallPtr(VideoCallContract.View view) {
        super(view);
    }

    @Override
    public CatEye queryCatEyeInfo(String catEyeId) {
        // This lookup is synchronous and straight from the module; nothing is sent to the view.
        return CatEyeModule.getInstance().queryCatEyeBaseInfo(catEyeId);
    }

    @Override
    public boolean isCatEyeLogin() {
        return CatEyeModule.getInstance().isLoginCatEye();
    }

    @Override
    public void loginCatEyeServer(Context context) {
        // If no gateway info is available, the method returns quietly, and the view gets neither
        // the request callback nor a result.
        Config.GatewayInfo info = Config.getInstance().getGatewayInfo();
        if (info != null) {
            notifyUi(new Runnable() {
                @Override
                public void run() {
                    getView().onCatEyeLoginReq();
                }
            });
            String gatewayMac = info.getGatewayMac();
            // Login uses the gateway MAC read from the shared Config, together with the caller's
            // Context.
            CatEyeModule.getInstance().login(context, gatewayMac, new ICatEyeLoginListener() {
                @Override
                public void onLogin(boolean success) {
                    // The success flag is not forwarded: onCatEyeLogin fires for both outcomes.
                    // isCatEyeLogin reads the login state from the module.
                    notifyUi(new Runnable() {
                        @Override
                        public void run() {
                            getView().onCatEyeLogin();
                        }
                    });
                }
            });
        }
    }

    @Override
    public void getCatEyeList() {
        // Unlike the incoming-call presenter, this one announces the request with
        // onGetCatEyeListReq and forwards errors to onErrorMsg. The view therefore sees an end for
        // both outcomes the listener reports.
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onGetCatEyeListReq();
            }
        });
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
            public void onError(final String msg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onErrorMsg(msg);
                    }
                });
            }
        });
    }


    @Override
    public void wakeUp(String catEyeId, IWakeUpListener l) {
        // The caller's listener is handed straight to the module, so its callbacks are not routed
        // through notifyUi here.
        CatEyeModule.getInstance().wakeUpDevice(catEyeId, l);
    }

    @Override
    public void sendWakeCmd(String catEyeId) {
        // This sends the command and returns: there is no listener and no view callback.
        CatEyeModule.getInstance().sendWakeCmd(catEyeId);
    }

    @Override
    public String openCall(String catEyeId, Surface surface) {
        // onPlayReq is queued before the call is opened. The String the module returns is passed
        // back to the caller unchanged.
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onPlayReq();
            }
        });
        return CatEyeModule.getInstance().openCatEyeVideoCall(catEyeId, surface, new ICatEyePlayListener() {
            @Override
            public void onPlaying() {
                // This is called directly rather than through notifyUi, so onPlaying runs on
                // whatever thread the module uses for this listener.
                getView().onPlaying();
            }
        });
    }

    /**
     * Same flow as openCall, but it uses the module's longer overload with the fixed arguments 52,
     * 15, false, 0, true and false. onPlaying is again called directly on the listener's thread.
     */
    @Override
    public String openCallEE(String catEyeId, Surface surface) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onPlayReq();
            }
        });
        return CatEyeModule.getInstance().openCatEyeVideoCall(catEyeId, surface,
                52, 15, false, 0, true,
                false, new ICatEyePlayListener() {
                    @Override
                    public void onPlaying() {
                        getView().onPlaying();
                    }
                });
    }

    @Override
    public void audioPlayEnable(String callId, boolean enable) {
        // Playback and recording are switched by separate methods keyed by the call id, so each
        // can be turned on or off on its own.
        CatEyeModule.getInstance().audioPlayEnable(callId, enable);
    }

    @Override
    public void audioRecordEnable(String callId, boolean enable) {
        CatEyeModule.getInstance().audioRecordEnable(callId, enable);
    }

    /**
     * Only callId identifies the call to close; catEyeId is not used.
     */
    @Override
    public void closeCall(String catEyeId, String callId) {
        CatEyeModule.getInstance().closeCatEyeVideoCall(callId);
    }

    @Override
    public void capture(String callId, String imagePath, boolean isHighQuality) {
        // The high-quality branch uses the overload with fixed arguments 1005, 1280 and 720; the
        // other branch passes only the image path.
        if (isHighQuality) {
            CatEyeModule.getInstance().catEyeCapture(1005, imagePath, 1280, 720);
        } else {
            CatEyeModule.getInstance().catEyeCapture(imagePath);
        }
    }

    @Override
    public Device queryBindLock(String catEyeId) {
        // Returns the device the module has bound to this cat-eye, synchronously.
        return CatEyeModule.getInstance().queryBindDoor(catEyeId);
    }

    @Override
    public List<Device> queryAllDoorLock() {
        // Devices are selected by the exact type string "Door Lock".
        return BwSDK.getDeviceModule().queryDeviceByType("Door Lock");
    }

    /**
     * This is the password path. The view is told a request started, and then the lock is asked
     * for a random code. The password is encrypted and the command sent only after that code
     * arrives. If fetching the code fails or times out, the view gets onDoorLockOpenFailed or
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
                    // Encrypts the password with the random code and a fixed key string. The
                    // result goes into the payload as {"state":"on","pwd":<encrypted>}.
                    String realPwd = DoorLockAES.realEncrypt(pwd, randomCode, "<DOOR_LOCK_AES_KEY>");
                    DeviceStatusInfo deviceStatusInfo = new DeviceStatusInfo();
                    deviceStatusInfo.setDeviceId(deviceId);
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("state", "on");
                    jsonObject.addProperty("pwd", realPwd);
                    deviceStatusInfo.setDeviceStatus(jsonObject);
                    // openDoorLockByPwd signals onDeviceControlReq a second time, so the view
                    // receives it twice on this path.
                    openDoorLockByPwd(deviceStatusInfo, 8000, 12000);
                } catch (final Exception e) {
                    e.printStackTrace();
                    // The shadowing id is copied into a final local so the Runnable can capture
                    // it.
                    final int failedId = deviceId;
                    notifyUi(new Runnable() {
                        @Override
                        public void run() {
                            // The exception message is read only when the Runnable runs and can be
                            // null.
                            getView().onDoorLockOpenFailed(failedId, e.getMessage());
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
     * Sends the command with both timeout values unchanged. It maps the three outcomes to
     * onDoorLockOpenSuccess, onDoorLockOpenFailed and onDoorLockOpenTimeout.
     */
    private void openDoorLockByPwd(DeviceStatusInfo dsi, int timeout, int timeout2) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onDeviceControlReq();
            }
        });
        // The id is captured here because the failure and timeout callbacks carry no device id.
        final int deviceId = dsi.getDeviceId();
        BwSDK.getControlModule().controlDeviceCallbackWithReport(dsi, timeout, timeout2,
                new IDeviceControlListener() {
                    @Override
                    public void onControlResp(final int respDeviceId, String jsonData) {
                        notifyUi(new Runnable() {
                            @Override
                            public void run() {
                                // Success uses the id from the response rather than the deviceId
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
     * Opens without a password, sending only {"state":"on"}. Results come through controlDevice's
     * generic callbacks, not the onDoorLockOpen ones.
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
        // Uses the overload without timeouts. A failure passes its message to onErrorMsg, while a
        // timeout calls onRequestTimeout and drops the message.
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
