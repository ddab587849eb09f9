/*
 * Reads a whole text file from the app's assets into a String, copying it in 4096-byte chunks
 * before decoding.
 */
package com.fentezo.baselib.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * 文件读取
 */
public class FileUtil {

    private FileUtil() {
    }

    /**
     * 以 UTF-8 读取 assets 中的文本文件，读取失败时返回 null
     */
    public static String loadStringFromAssets(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            // Decoding only after every chunk is collected keeps a multi-byte UTF-8 character that
            // spans two chunks intact.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
