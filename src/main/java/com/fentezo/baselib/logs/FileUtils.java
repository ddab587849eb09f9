/*
 * File helpers: an MD5 hex digest of a file's contents, recursive deletion of a file or directory
 * tree, and a byte-count formatter that delegates to CommonUtils.
 */
package com.fentezo.baselib.logs;

import com.fentezo.baselib.utils.CommonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文件工具
 */
public class FileUtils {

    private FileUtils() {
    }

    /**
     * 文件的 MD5，32 位小写十六进制；文件不存在或读取失败时返回空字符串
     */
    public static String getFileMD5ToString(String filePath) {
        File file = new File(filePath);
        if (!file.isFile()) return "";
        // Streams the file in 8 KB chunks, so a large file is hashed without being loaded whole.
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                md5.update(buf, 0, len);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md5.digest()) {
                // Each of the 16 digest bytes becomes two hex digits, so 0x0a gives "0a" and the
                // result has 32 characters. Masking with 0xff keeps negative bytes from printing
                // as ffffff..
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 删除文件或目录（含子文件）
     *
     * @return 删除后不存在即为 true
     */
    public static boolean delete(String filePath) {
        return delete(new File(filePath));
    }

    /**
     * Deletes children first because File.delete fails on a non-empty directory. Results for the
     * children are ignored, so only the final file.delete() decides the return value.
     */
    private static boolean delete(File file) {
        if (!file.exists()) return true;
        // listFiles returns null when a directory cannot be listed. In that case only the
        // directory itself is tried.
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    /**
     * 字节数转为合适的单位，如 1.50MB
     */
    public static String byte2FitMemorySize(long byteNum) {
        return CommonUtils.byteFitMemorySize(byteNum);
    }
}
