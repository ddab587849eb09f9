package com.fentezo.uilibs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fentezo.uilibs.R;

/**
 * 二维码扫描页。启动时传 "type"（1 首页扫一扫，2 扫描网关），识别成功后以结果码 2000 返回，
 * 数据 "result" 为二维码内容，"tag" 为 1 表示可直接绑定、其他值表示需先配网。
 * <p>
 * 这里没有摄像头：扫到的内容来自替身扫描源 {@link #setScannedText(String, int)}，
 * 由运行或测试预先设置。界面打开时扫描源有内容则立即返回，否则显示提示，设置后点击“扫描”即可。
 */
public class ScannerActivity extends BaseActivity {
    private static final int RESULT_SCANNED = 2000;
    /**
     * 替身扫描源：下一次扫描“看到”的二维码内容与标记，返回后清空
     */
    private static String scannedText;
    private static int scannedTag = 1;

    private TextView tvPreview;
    private Button btnScan;

    /**
     * 设置扫描源内容，tag 为 1（可直接绑定）
     */
    public static void setScannedText(String text) {
        setScannedText(text, 1);
    }

    /**
     * 设置扫描源内容与标记，null 表示摄像头前没有二维码
     */
    public static synchronized void setScannedText(String text, int tag) {
        scannedText = text;
        scannedTag = tag;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_activity_scanner);
        int type = getIntent().getIntExtra("type", 1);
        setTitle(type == 2 ? "扫描网关二维码" : "扫一扫");
    }

    @Override
    protected void onResume() {
        super.onResume();
        scan();
    }

    @Override
    protected void initView() {
        tvPreview = findViewById(R.id.tv_scanner_preview);
        btnScan = findViewById(R.id.btn_scanner_scan);
    }

    @Override
    protected void initListener() {
        btnScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scan();
            }
        });
    }

    @Override
    protected void refreshUi() {
        tvPreview.setText("请将二维码放入框内");
    }

    @Override
    protected void releaseResources() {
    }

    /**
     * 从扫描源读取一次：有内容则返回结果并关闭，否则提示未识别
     */
    private void scan() {
        String text;
        int tag;
        synchronized (ScannerActivity.class) {
            text = scannedText;
            tag = scannedTag;
            scannedText = null;
        }
        if (text == null) {
            tvPreview.setText("未识别到二维码，请将二维码放入框内");
            return;
        }
        tvPreview.setText("识别到：" + text);
        Intent intent = new Intent();
        intent.putExtra("result", text);
        intent.putExtra("tag", tag);
        setResult(RESULT_SCANNED, intent);
        finish();
    }
}
