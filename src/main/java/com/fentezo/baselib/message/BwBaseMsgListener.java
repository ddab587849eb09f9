/*
 * Parses each reply as JSON and routes it by its "status" field. A status of 0, or 502 on a
 * device_mgmt/device_query reply, goes to the subclass's onSuccessData with the raw text. Any
 * other status becomes an error string passed to onFailed. onFailed and onTimeout forward to the
 * IRespListener given at construction and do nothing when it is null.
 */
package com.fentezo.baselib.message;

import com.fentezo.baselib.Config;
import com.fentezo.baselib.bwconnection.IMsgListener;
import com.fentezo.baselib.constants.BwRespCode;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BwBaseMsgListener implements IMsgListener {
    /**
     * May be null; both forwarding methods check it before use.
     */
    private IRespListener iRespListener;

    protected BwBaseMsgListener(IRespListener iRespListener) {
        this.iRespListener = iRespListener;
    }

    protected abstract void onSuccessData(String msg);

    @Override
    public void onReceiveMessage(String msg) {
        try {
            JSONObject obj = new JSONObject(msg);
            final String msgClass = obj.optString("msg_class", "");
            final String msgName = obj.optString("msg_name", "");
            obj.optString("msg_type", "");

            // A missing "status" defaults to 0, so a reply without that field counts as success.
            int status = obj.optInt("status", 0);
            if (status == 0) {
                // 操作成功
                onSuccessData(msg);
            } else {
                // 设备查询返回502时按成功处理
                if ("device_mgmt".equals(msgClass) && "device_query".equals(msgName)
                        && status == 502) {
                    onSuccessData(msg);
                } else {
                    // Error text falls back in order: the reply's own errMsg, then the code
                    // table's message for the status, then "error code:<status>", for example
                    // "error code:7".
                    String err = obj.optString("errMsg");
                    if (err == null || err.equals("")) {
                        err = BwRespCode.getFailedMsg(status);
                    }
                    if (err == null) {
                        err = "error code:" + status;
                    }
                    // For this one status, the forced-logout flag is set on the shared Config and
                    // the code table's message replaces any errMsg text.
                    if(status == 1073750023){
                        Config.getInstance().setForceLogout(true);
                        err = BwRespCode.getFailedMsg(status);
                    }
                    // 操作失败
                    onFailed(obj.optString("msg_id"), err);
                }
            }
        } catch (JSONException e) {
            // Text that is not valid JSON reaches neither onSuccessData nor onFailed, so the
            // response listener is never told.
            e.printStackTrace();
        }

    }

    @Override
    public void onFailed(String msgId, String errMsg) {
        if (iRespListener != null) {
            iRespListener.onFailed(errMsg);
        }
    }

    @Override
    public void onTimeout() {
        if (iRespListener != null) {
            iRespListener.onTimeout("");
        }
    }
}
