/*
 * Shows the gateway MAC passed in the "mac" extra. On commit it returns that MAC as the activity
 * result and finishes, doing no network work of its own.
 */
package com.dorvivo.login;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.fentezo.uilibs.activity.BaseActivity;
import com.dorvivo.R;

/**
 * 网关网络配置：扫码得到的网关还需配网时进入，"mac" 为网关 MAC。
 * 完成后以 2000 返回，"result" 为该 MAC、"tag" 为 1，扫码页据此直接绑定。
 */
public class NetSetActivity extends BaseActivity {

    private String mac;
    private TextView mTvMac;
    private Button mBtnCommit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so the field is already set before any base-class setup
        // runs.
        mac = getIntent().getStringExtra("mac");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_net_set);
        setTitle("网络配置");
    }

    @Override
    protected void initView() {
        mTvMac = findViewById(R.id.tv_mac);
        mBtnCommit = findViewById(R.id.btn_commit);
    }

    @Override
    protected void initListener() {
        // The caller must read these exact keys: "result" carries the same MAC, "tag" carries 1,
        // and the result code is 2000.
        mBtnCommit.setOnClickListener(v -> {
            Intent data = new Intent();
            data.putExtra("result", mac);
            data.putExtra("tag", 1);
            setResult(2000, data);
            finish();
        });
    }

    @Override
    protected void refreshUi() {
        // If the "mac" extra was missing, the text shows "null" after the label.
        mTvMac.setText("网关MAC：" + mac);
    }

    @Override
    protected boolean needDealNoNetworkUi() {
        return false;
    }

    @Override
    protected void releaseResources() {

    }
}
