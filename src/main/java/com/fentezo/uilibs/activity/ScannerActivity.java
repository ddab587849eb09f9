/*
 * Opens the camera once the preview surface exists, decodes QR codes from the luminance plane of
 * each preview frame, and on the first successful read finishes with result code 2000 and the text
 * as the "result" extra; the camera is released when the surface goes away.
 */
package com.fentezo.uilibs.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.fentezo.uilibs.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.qrcode.QRCodeMultiReader;

import java.io.IOException;

/**
 * 二维码扫描页。启动时传 "type"（1 首页扫一扫，2 扫描网关）。预览区出现后打开摄像头，
 * 逐帧识别，读到二维码即以结果码 2000 返回，数据 "result" 为二维码内容。
 */
public class ScannerActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    /**
     * Not RESULT_OK, so callers must compare the result code against 2000.
     */
    private static final int RESULT_SCANNED = 2000;

    private SurfaceView svPreview;
    private Camera camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_activity_scanner);
        int type = getIntent().getIntExtra("type", 1);
        // Any type other than 2, including a missing extra (default 1), gets the generic title.
        setTitle(type == 2 ? "扫描网关二维码" : "扫一扫");
    }

    @Override
    protected void initView() {
        svPreview = findViewById(R.id.sv_scanner_preview);
    }

    @Override
    protected void initListener() {
        svPreview.getHolder().addCallback(this);
    }

    @Override
    protected void refreshUi() {
    }

    @Override
    protected void releaseResources() {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Camera.open returns null when there is no back-facing camera; the next call then
            // throws NullPointerException, caught below, so the user sees the toast and the page
            // closes.
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            showToast("无法打开摄像头");
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera == null) return;
        // The callback is cleared before release so no frame is delivered to a released camera;
        // nulling the field makes a repeated call a no-op.
        camera.setPreviewCallback(null);
        camera.release();
        camera = null;
    }

    /**
     * 识别一帧预览（亮度平面）：读到二维码则返回结果并关闭，否则等下一帧
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The preview bytes use the default NV21 layout, whose first width×height bytes are the
        // luminance plane; for a 640×480 preview the source reads bytes 0 to 307199 and ignores
        // the chroma data after them.
        Camera.Size size = camera.getParameters().getPreviewSize();
        try {
            // 多码识别器会试遍候选定位点，数据区里形似定位点的图案不会让它漏读
            String text = new QRCodeMultiReader().decodeMultiple(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(
                    data, size.width, size.height, 0, 0, size.width, size.height, false))))[0].getText();
            // Of several codes in one frame only the first decoded one is returned, and finish
            // closes the page.
            setResult(RESULT_SCANNED, new Intent().putExtra("result", text));
            finish();
        } catch (ReaderException e) {
            // 这一帧没有可读的二维码
        }
    }
}
