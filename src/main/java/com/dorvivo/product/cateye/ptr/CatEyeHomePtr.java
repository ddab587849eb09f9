/*
 * Presenter for the cat-eye home screen. It logs in to the cat-eye service through the gateway
 * when needed, then fetches the device list, device details and alarm and record counts from the
 * CatEyeModule singleton. Most requests first tell the view they have started, then pass the
 * module's callback result to the view, and every view call is wrapped in a Runnable handed to
 * notifyUi. checkToLogin ends in onReadyToQuery when a login already exists, or in
 * onCatEyeConnected after a successful login. Wake-up calls also forward to a caller-supplied
 * listener, and getCaptureCount counts local files synchronously without touching the module.
 */
package com.dorvivo.product.cateye.ptr;

import android.content.Context;

import com.fentezo.baselib.Config;
import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.functionmodule.cateye.CatEyeModule;
import com.fentezo.baselib.functionmodule.cateye.bean.AlarmsBean;
import com.fentezo.baselib.functionmodule.cateye.bean.CatEye;
import com.fentezo.baselib.functionmodule.cateye.bean.CatEyeDeviceInfo;
import com.fentezo.baselib.functionmodule.cateye.bean.CatEyeEEDeviceInfo;
import com.fentezo.baselib.functionmodule.cateye.bean.RingsBean;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeAlarmListListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeEEInfoListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeInfoListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeListListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeLoginListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeRecordListListener;
import com.fentezo.baselib.functionmodule.cateye.listener.IWakeUpListener;
import com.fentezo.cateye.util.FileHelper;
import com.fentezo.uilibs.BasePresenter;
import com.dorvivo.product.cateye.contract.CatEyeHomeContract;

import java.io.File;
import java.util.List;

public class CatEyeHomePtr extends BasePresenter<CatEyeHomeContract.View> implements CatEyeHomeContract.Ptr {
    public CatEyeHomePtr(CatEyeHomeContract.View view) {
        super(view);
    }

    @Override
    public void checkToLogin(Context context) {
        // When the module already reports a login, no gateway lookup or login call happens and the
        // view is told at once that it may query.
        if(CatEyeModule.getInstance().isLoginCatEye()){//已经登录
            notifyUi(new Runnable() {
                @Override
                public void run() {
                    getView().onReadyToQuery();
                }
            });
        }else{
            //登录
            Config.GatewayInfo gatewayInfo = Config.getInstance().getGatewayInfo();
            // With no gateway info this branch does nothing, so the view gets no callback of any
            // kind from checkToLogin.
            if(gatewayInfo != null){
                // The view is told a connection is under way before the login call starts, and the
                // outcome arrives later in onLogin.
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onConnectCatEye();
                    }
                });
                String gatewayMac = gatewayInfo.getGatewayMac();
                // Login is keyed by the gateway MAC address. A failed login reaches the view as
                // onConnectCatEyeError with a fixed message, the same view callback the list
                // request uses for its errors.
                CatEyeModule.getInstance().login(context, gatewayMac, new ICatEyeLoginListener() {
                    @Override
                    public void onLogin(final boolean success) {
                        notifyUi(new Runnable() {
                            @Override
                            public void run() {
                                if(success){
                                    getView().onCatEyeConnected();
                                }else{
                                    getView().onConnectCatEyeError("连接猫眼服务器失败");
                                }
                            }
                        });
                    }
                });
            }
        }
    }

    @Override
    public void getCatEyeList() {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onGetCatEyeListReq();
            }
        });
        // Both outcomes are forwarded: the list goes unchanged to onCatEyeList, and the module's
        // error text goes to onConnectCatEyeError.
        CatEyeModule.getInstance().getCatEyeList(new ICatEyeListListener() {
            @Override
            public void onCatEyeList(final List<CatEye> catEyes) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                       getView().onCatEyeList(catEyes);
                    }
                });

            }

            @Override
            public void onError(final String msg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onConnectCatEyeError(msg);
                    }
                });
            }
        });
    }

    @Override
    public void getCateEyeDeviceInfo(String deviceId) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onQueryInfo();
            }
        });
        // Only the success callback is overridden, so no failure is reported to the view from this
        // request. The result goes to the onCatEyeInfo overload that takes CatEyeDeviceInfo.
        CatEyeModule.getInstance().getCatEyeDeviceInfo(deviceId, new ICatEyeInfoListener() {
            @Override
            public void onDeviceInfo(final CatEyeDeviceInfo deviceInfo) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onCatEyeInfo(deviceInfo);
                    }
                });

            }
        });
    }

    /**
     * The view hears onWakeUp with nextAction before the module is even called. When the device
     * wakes, the caller's listener may be null and is checked first. It is invoked straight from
     * the module callback, not through notifyUi, so it runs wherever the module delivers that
     * callback.
     */
    @Override
    public void wakeUpCatEye(final String deviceId, final int nextAction, final IWakeUpListener wakeUpListener) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onWakeUp(nextAction);
            }
        });
        CatEyeModule.getInstance().wakeUpDevice(deviceId, new IWakeUpListener() {
            @Override
            public void onWakeUp() {
                LogHelper.d("猫眼已唤醒");
                if(wakeUpListener != null){
                    wakeUpListener.onWakeUp();
                }
            }
        });
    }

    @Override
    public void getCateEyeDeviceInfoEE(String deviceId) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onQueryInfo();
            }
        });
        // Same flow as getCateEyeDeviceInfo but for the EE device type. The view's onCatEyeInfo
        // overload for CatEyeEEDeviceInfo is chosen by the argument's static type.
        CatEyeModule.getInstance().getCatEyeEEDeviceInfo(deviceId, new ICatEyeEEInfoListener() {
            @Override
            public void onDeviceInfo(final CatEyeEEDeviceInfo deviceInfo) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onCatEyeInfo(deviceInfo);
                    }
                });
            }
        });
    }

    /**
     * No request-started signal is sent here. The module is asked for page 1 with the two other
     * arguments 0, and only maxMsg is used, reported as the alarm count. The returned list is
     * dropped.
     */
    @Override
    public void getAlarmCounts(String deviceId) {
        CatEyeModule.getInstance().getAlarmList(deviceId, 0, 0, 1, new ICatEyeAlarmListListener() {
            @Override
            public void onAlarmList(final int maxMsg, List<AlarmsBean> dateBean) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onAlarmCount(maxMsg);
                    }
                });

            }
        });
    }

    /**
     * Same pattern for records, with maxMsg passed to onRecordCount. This is the same module
     * getRecordList that CatEyeRecordPtr calls, so 0, 0 and 1 take the startTime, endTime and
     * pageIndex slots.
     */
    @Override
    public void getRecordCounts(String deviceId) {
        CatEyeModule.getInstance().getRecordList(deviceId, 0, 0, 1, new ICatEyeRecordListListener() {
            @Override
            public void onRecordList(final int maxMsg, List<RingsBean> dateBean) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onRecordCount(maxMsg);
                    }
                });

            }
        });
    }

    /**
     * Runs synchronously on the caller's thread and needs an attached view, because the base
     * folder comes from getSelfActivity. It counts image names in a DingDong subfolder named after
     * deviceId.
     */
    @Override
    public int getCaptureCount(String deviceId) {
        String capturePath = FileHelper.getPrivatePackagesPath(getView().getSelfActivity()) + "DingDong/" + deviceId + "/" + File.separator;
        if(new File(capturePath).exists()){
            String[] pathImageNames = FileHelper.getPathImageNames(capturePath);
            // A missing folder, a null name array or an empty one all give 0. Otherwise the array
            // length is returned, so a folder with three images yields 3.
            if(pathImageNames != null && pathImageNames.length != 0){
                return pathImageNames.length;
            }
        }
        return 0;
    }
}
