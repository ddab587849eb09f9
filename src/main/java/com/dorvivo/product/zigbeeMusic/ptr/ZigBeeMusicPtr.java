/*
 * Turns view requests into SDK control calls and routes the replies back to the view. queryStatus
 * and controlDevice each first tell the view that a request is starting. They then send a
 * DeviceStatusInfo through controlDeviceCallbackWithReport with a listener whose three outcomes
 * (reply, failure, timeout) are each handed to notifyUi as a Runnable that calls the view.
 * controlDeviceWithoutResp sends with no listener, so the view hears nothing back. Query commands
 * are built by ZBMusicControlHelper, while control commands arrive already built from the caller.
 */
package com.dorvivo.product.zigbeeMusic.ptr;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.functionmodule.control.listener.IDeviceControlListener;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.uilibs.BasePresenter;
import com.dorvivo.product.zigbeeMusic.contract.ZigBeeMusicContract;
import com.dorvivo.product.zigbeeMusic.util.ZBMusicControlHelper;

public class ZigBeeMusicPtr extends BasePresenter<ZigBeeMusicContract.View> implements ZigBeeMusicContract.Ptr
{
    public ZigBeeMusicPtr(ZigBeeMusicContract.View view)
    {
        super(view);
    }

    @Override
    public void queryStatus(int deviceId)
    {
        // The start callback is handed to notifyUi before the send is issued, so it precedes any
        // of the listener's callbacks being created.
        notifyUi(new Runnable()
        {
            @Override
            public void run()
            {
                getView().onQueryDeviceStatus();
            }
        });
        // A fresh object holding deviceId and the cmd code mapped to the 查询状态 name in music.json.
        DeviceStatusInfo deviceStatusInfo = ZBMusicControlHelper.queryCmd(deviceId);
        BwSDK.getControlModule().controlDeviceCallbackWithReport(deviceStatusInfo, new IDeviceControlListener()
        {
            @Override
            public void onControlResp(int deviceId, final String jsonData)
            {
                // The deviceId reported here is not passed on; only jsonData reaches onQueryBack,
                // and it is final so the inner Runnable can capture it.
                notifyUi(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        getView().onQueryBack(jsonData);
                    }
                });
            }

            @Override
            public void onFailed(final String failedMsg)
            {
                notifyUi(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        getView().onErrorMsg(failedMsg);
                    }
                });
            }

            @Override
            public void onTimeout(String msg)
            {
                // The timeout text is dropped. The view only gets onRequestTimeout, which, like
                // onErrorMsg, comes from IView rather than from this contract's View.
                notifyUi(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        getView().onRequestTimeout();
                    }
                });
            }
        });
    }

    @Override
    public void controlDevice(DeviceStatusInfo deviceStatusInfo)
    {
        notifyUi(new Runnable()
        {
            @Override
            public void run()
            {
                getView().onControlReq();
            }
        });
        // Same flow as queryStatus, but the command is supplied by the caller and replies go to
        // onControlCallBack instead of onQueryBack.
        BwSDK.getControlModule().controlDeviceCallbackWithReport(deviceStatusInfo, new IDeviceControlListener()
        {
            @Override
            public void onControlResp(int deviceId, final String jsonData)
            {
                notifyUi(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        getView().onControlCallBack(jsonData);
                    }
                });
            }

            @Override
            public void onFailed(final String failedMsg)
            {
                notifyUi(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        getView().onErrorMsg(failedMsg);
                    }
                });
            }

            @Override
            public void onTimeout(String msg)
            {
                notifyUi(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        getView().onRequestTimeout();
                    }
                });
            }
        });
    }

    @Override
    public void controlDeviceWithoutResp(DeviceStatusInfo deviceStatusInfo)
    {
        // Passes a null listener and calls no view method before or after, so the screen is told
        // nothing of the send, its reply, a failure or a timeout.
        BwSDK.getControlModule().controlDevice(deviceStatusInfo, null);
    }
}
