/*
 * Screen that turns the typed WiFi name and password, plus the logged-in gateway's MAC, into a QR
 * code from CatEyeModule. It shows the code, then asks the presenter to listen for the cat eye's
 * bind request. The outcome comes back through onBindSuccess, which closes the screen, or
 * onBindFailed, which keeps it open with the error. releaseResources clears the bind listener on
 * the shared module.
 */
package com.dorvivo.product.cateye;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentezo.baselib.Config;
import com.fentezo.baselib.functionmodule.cateye.CatEyeModule;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.dorvivo.R;
import com.dorvivo.product.cateye.contract.AddCatEyeContract;
import com.dorvivo.product.cateye.ptr.AddCatEyePtr;

/**
 * 添加猫眼：输入猫眼要连的 WiFi，生成配网二维码给猫眼扫描，之后等猫眼发来绑定请求并自动同意。
 * 二维码内容为绑定账号（网关 MAC），与登录猫眼服务器的账号一致。
 */
public class AddCatEyeActivity extends BaseMvpActivity<AddCatEyeContract.Ptr> implements AddCatEyeContract.View {
    private EditText mEtSsid;
    private EditText mEtPwd;
    private ImageView mIvQrCode;
    private TextView mTvTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_add_cat_eye);
        // The title comes from an overridable method, so a subclass changes only the text.
        setTitle(getScreenTitle());
    }

    protected String getScreenTitle() {
        return "添加猫眼";
    }

    @Override
    public AddCatEyeContract.Ptr bindPresenter() {
        return new AddCatEyePtr(this);
    }

    @Override
    protected void initView() {
        mEtSsid = findViewById(R.id.et_wifi_ssid);
        mEtPwd = findViewById(R.id.et_wifi_pwd);
        mIvQrCode = findViewById(R.id.iv_qrcode);
        mTvTip = findViewById(R.id.tv_bind_tip);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.btn_create_qrcode).setOnClickListener(v -> createQrCode());
    }

    @Override
    protected void refreshUi() {

    }

    @Override
    protected void releaseResources() {
        CatEyeModule.getInstance().setBindReqListener(null);
    }

    /**
     * Checks run in order (empty name, no gateway, no bitmap), and each returns before the
     * listener is added, so listening starts only once a code is showing.
     */
    private void createQrCode() {
        // Only the name is trimmed; the password is passed exactly as typed, spaces included.
        String ssid = mEtSsid.getText().toString().trim();
        if (TextUtils.isEmpty(ssid)) {
            showToast("请输入WiFi名称");
            return;
        }
        Config.GatewayInfo gatewayInfo = Config.getInstance().getGatewayInfo();
        if (gatewayInfo == null) {
            showToast("未登录网关");
            return;
        }
        Bitmap qrCode = CatEyeModule.getInstance().createQRCode(gatewayInfo.getGatewayMac(), ssid,
                mEtPwd.getText().toString(), 0);
        if (qrCode == null) {
            mTvTip.setText("二维码生成失败");
            return;
        }
        mIvQrCode.setImageBitmap(qrCode);
        mTvTip.setText("请用猫眼扫描二维码，联网后将自动绑定");
        getPresenter().addBindReqListener();
    }

    @Override
    public void onBindSuccess() {
        showToast("猫眼绑定成功");
        finish();
    }

    @Override
    public void onBindFailed(String errorMsg) {
        // The tip line keeps the error after the dialog is closed.
        mTvTip.setText(errorMsg);
        showTipDialog(errorMsg);
    }
}
