/*
 * Renders text into a square black-and-white QR bitmap off the main thread. generateQrCode starts
 * a new thread per call. That thread runs createQrCode and hands its result, or null on failure,
 * to the listener.
 */
package com.fentezo.uilibs.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码生成。生成在子线程进行，结果通过回调返回（回调也在子线程，更新界面需切回主线程）。
 */
public class QRUtils {

    private QRUtils() {
    }

    public interface OnQrCodeListener {
        /**
         * @param bitmap 生成的二维码，失败时为 null
         */
        void onQrCode(Bitmap bitmap);
    }

    /**
     * 生成 size x size 像素的黑白二维码
     */
    public static void generateQrCode(String content, int size, OnQrCodeListener listener) {
        // Each call gets its own thread, and nothing limits how many run at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                listener.onQrCode(createQrCode(content, size));
            }
        }, "qr-code").start();
    }

    private static Bitmap createQrCode(String content, int size) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        // UTF-8 makes non-ASCII text such as Chinese encode as UTF-8 bytes; a margin of 1 module
        // keeps the quiet zone narrow.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
            // Dimensions come from the matrix rather than from size, because the writer may return
            // a larger matrix than requested.
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Row-major: pixel (x, y) goes to index y * width + x, so (3, 2) in a 100-wide
                    // bitmap is index 203.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // The stride equals width because the array has no padding between rows.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException | IllegalArgumentException e) {
            // 内容为空或过长时无法生成
            e.printStackTrace();
            // The listener receives this null on failure.
            return null;
        }
    }
}
