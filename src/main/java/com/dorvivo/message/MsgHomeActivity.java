package com.dorvivo.message;

import android.os.Bundle;

import com.dorvivo.R;
import com.fentezo.uilibs.activity.BaseActivity;

/**
 * 消息中心
 */
public class MsgHomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("消息中心");
        setContentView(R.layout.app_activity_msg_home);
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void refreshUi() {
    }

    @Override
    protected void releaseResources() {
    }
}
