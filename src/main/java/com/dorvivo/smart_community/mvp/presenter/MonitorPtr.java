/*
 * Loads the security-equipment list for the monitor view and reports the outcome through the
 * view's three callbacks. getCameraList signals loading and then subscribes to the safety-device
 * request from Api. The request runs on an RxJava io thread, and results come back on the Android
 * main thread through a NormalObserver bound to the view's activity. dealCode turns a code string
 * into a readable label, and parseJsonResponse fills the code and msg fields from a raw JSON body.
 */
package com.dorvivo.smart_community.mvp.presenter;

import com.fentezo.uilibs.BasePresenter;
import com.dorvivo.smart_community.bean.ZN_SecurityEquipment;
import com.dorvivo.smart_community.mvp.contract.MonitorContract;
import com.dorvivo.smart_community.okhttp.base.Api;
import com.dorvivo.smart_community.okhttp.base.BaseResult;
import com.dorvivo.smart_community.okhttp.observers.NormalObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MonitorPtr extends BasePresenter<MonitorContract.View> implements MonitorContract.Ptr {
    public MonitorPtr(MonitorContract.View view) {
        super(view);
    }

    @Override
    public void getCameraList() {
        notifyUi(() -> {
            getView().getCameraListLoading();
        });
        // This check comes after the loading callback, so a finishing activity gets no request and
        // no matching success or failure call.
        if (getView().getSelfActivity().isFinishing()) {
            return;
        }
        Api.getApiServicePublic()
                .getZnSecurityEquipment()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NormalObserver<BaseResult<ArrayList<ZN_SecurityEquipment>>, ArrayList<ZN_SecurityEquipment>>(getView().getSelfActivity()) {
                    @Override
                    public void onSuccess(ArrayList<ZN_SecurityEquipment> deviceList, String message, int code) {
                        // Only code 0 reaches getCameraListSuccess; any other code passes the
                        // server message to getCameraListFailure.
                        if (code == 0) MonitorPtr.this.getView().getCameraListSuccess(deviceList);
                        else MonitorPtr.this.getView().getCameraListFailure(message);
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        MonitorPtr.this.getView().getCameraListFailure(msg);
                    }
                });
    }


    /**
     * Returns "code，description" for the listed codes and an empty string for any other input,
     * e.g. "404" gives "404，Not Found" and "500" gives "".
     */
    public String dealCode(String string) {
        String code = "";
        if (string.equals("201")) {
            code = "201，Created";
        } else if (string.equals("401")) {
            code = "401，Unauthorized";
        } else if (string.equals("403")) {
            code = "403，Forbidden";
        } else if (string.equals("404")) {
            code = "404，Not Found";
        } else if (string.equals("405")) {
            code = "405，用户不存在";
        } else if (string.equals("10001")) {
            code = "10001，参数为空或格式不正确";
        } else if (string.equals("10005")) {
            code = "10005，appKey被冻结";
        } else if (string.equals("10017")) {
            code = "10017，appKey不存在";
        } else if (string.equals("10030")) {
            code = "10030，appkey和appSecret不匹配";
        } else if (string.equals("20002") || string.equals("20007")) {
            code = "20002，设备不存在";
        } else if (string.equals("20014")) {
            code = "20014，deviceSerial不合法";
        } else if (string.equals("20018")) {
            code = "20018，检查设备是否属于当前账户";
        } else if (string.equals("49999")) {
            code = "49999，接口调用异常";
        }
        return code;
    }

    private int code;
    private String msg;

    /**
     * optInt yields 0 and optString yields "" for a missing key; malformed JSON only prints the
     * trace and leaves both fields at their previous values.
     */
    private void parseJsonResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            code = jsonObject.optInt("code");
            msg = jsonObject.optString("msg");
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }
}
