/*
 * Makes the app accept a cat eye's cloud binding request. addBindReqListener first makes sure
 * there is a cat eye server session, logging in with the gateway MAC when there is none. It then
 * registers a listener that answers every bind request with acceptance. The cloud's reply code
 * decides between onBindSuccess and onBindFailed, and every view call is delivered through
 * notifyUi.
 */
package com.dorvivo.product.cateye.ptr;

import com.fentezo.baselib.Config;
import com.fentezo.baselib.functionmodule.cateye.CatEyeModule;
import com.fentezo.uilibs.BasePresenter;
import com.dorvivo.product.cateye.contract.AddCatEyeContract;

/**
 * 添加猫眼：猫眼扫码联网后向云端发出绑定请求，这里自动同意，云端回复 4000 为绑定成功。
 * 未登录猫眼服务器时先用网关 MAC 登录。
 */
public class AddCatEyePtr extends BasePresenter<AddCatEyeContract.View> implements AddCatEyeContract.Ptr {
    private static final int BIND_SUCCESS = 4000;

    public AddCatEyePtr(AddCatEyeContract.View view) {
        super(view);
    }

    @Override
    public void addBindReqListener() {
        CatEyeModule module = CatEyeModule.getInstance();
        // With an existing session, the login step is skipped.
        if (module.isLoginCatEye()) {
            listenBindReq();
            return;
        }
        Config.GatewayInfo gatewayInfo = Config.getInstance().getGatewayInfo();
        // Without gateway info there is no MAC to log in with, so binding fails at once.
        if (gatewayInfo == null) {
            notifyUi(() -> getView().onBindFailed("未登录网关"));
            return;
        }
        module.login(getView().getSelfActivity(), gatewayInfo.getGatewayMac(), success -> {
            if (success) {
                listenBindReq();
            } else {
                notifyUi(() -> getView().onBindFailed("连接猫眼服务器失败"));
            }
        });
    }

    private void listenBindReq() {
        CatEyeModule.getInstance().setBindReqListener((reqId, bid) ->
                CatEyeModule.getInstance().catEyeBindResp(reqId, true, (newBid, name, code) -> notifyUi(() -> {
                    if (code == BIND_SUCCESS) {
                        getView().onBindSuccess();
                    } else {
                        // The code is shown to the user; for example, code 4001 gives
                        // "绑定失败（4001）".
                        getView().onBindFailed("绑定失败（" + code + "）");
                    }
                })));
    }
}
