/*
 * Lets the user edit the server host and port kept in the "server_info" preferences, and pushes
 * the same values into the in-memory Config at once. refreshUi fills the fields from stored values
 * or BuildConfig defaults. save validates the input, writes both keys and updates Config. The
 * default button removes both keys and resets Config to the BuildConfig values, so the stored keys
 * and the Config singleton always change together.
 */
package com.dorvivo.mine.ipconfig;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import com.fentezo.baselib.BuildConfig;
import com.fentezo.baselib.Config;
import com.fentezo.baselib.utils.SPUtils;
import com.fentezo.uilibs.activity.BaseActivity;
import com.dorvivo.R;

/**
 * 服务器地址设置：修改 "server_info" 中 SDK 读取的主机与端口，恢复默认即删除这两项
 */
public class IPConfigActivity extends BaseActivity {
    private static final String SP_SERVER_INFO = "server_info";
    private static final String KEY_HOST = "host";
    private static final String KEY_PORT = "port";

    private EditText mEtHost;
    private EditText mEtPort;
    private Button mBtnSave;
    private Button mBtnDefault;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_ip_config);
        setTitle("网关配置");
    }

    @Override
    protected void initView() {
        mEtHost = findViewById(R.id.et_host);
        mEtPort = findViewById(R.id.et_port);
        mBtnSave = findViewById(R.id.btn_save);
        mBtnDefault = findViewById(R.id.btn_default);
    }

    @Override
    protected void initListener() {
        mBtnSave.setOnClickListener(v -> save());
        mBtnDefault.setOnClickListener(v -> {
            // Removing the keys instead of writing the defaults lets the getString/getInt
            // fallbacks in refreshUi show the BuildConfig values.
            SPUtils.getSp(SP_SERVER_INFO).edit().remove(KEY_HOST).remove(KEY_PORT).apply();
            applyToConfig(BuildConfig.SERVER_HOST, BuildConfig.SERVER_DEFAULT_PORT);
            refreshUi();
            showToast("已恢复默认，重新登录后生效");
        });
    }

    @Override
    protected void refreshUi() {
        SharedPreferences sp = SPUtils.getSp(SP_SERVER_INFO);
        mEtHost.setText(sp.getString(KEY_HOST, BuildConfig.SERVER_HOST));
        mEtPort.setText(String.valueOf(sp.getInt(KEY_PORT, BuildConfig.SERVER_DEFAULT_PORT)));
    }

    private void save() {
        String host = mEtHost.getText().toString().trim();
        String portStr = mEtPort.getText().toString().trim();
        if (TextUtils.isEmpty(host)) {
            showToast("请输入服务器地址");
            return;
        }
        int port;
        try {
            port = Integer.parseInt(portStr);
        } catch (NumberFormatException e) {
            // Unparseable text, including an empty field, becomes -1, so the range check below
            // rejects it just as it rejects 0 or 65536; 8080 passes.
            port = -1;
        }
        if (port <= 0 || port > 65535) {
            showToast("端口应为 1~65535");
            return;
        }
        // The port is written with putInt because refreshUi reads it with getInt, and a string
        // under this key would make getInt throw ClassCastException; apply() writes the file
        // asynchronously.
        SPUtils.getSp(SP_SERVER_INFO).edit().putString(KEY_HOST, host).putInt(KEY_PORT, port).apply();
        applyToConfig(host, port);
        showToast("保存成功，重新登录后生效");
    }

    /**
     * SDK 启动时从 server_info 读入 Config，这里同步更新，下次连接服务器即用新地址
     */
    private void applyToConfig(String host, int port) {
        Config.getInstance().setServerHost(host);
        Config.getInstance().setServerPort(port);
    }

    @Override
    protected void releaseResources() {

    }
}
