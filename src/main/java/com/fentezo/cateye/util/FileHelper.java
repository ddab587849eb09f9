/*
 * Builds file paths for stored capture images. One method gives an app-private directory path that
 * ends in the separator. The other lists the image file names in a given directory, sorted,
 * matching the extension without regard to case.
 */
package com.fentezo.cateye.util;

import android.content.Context;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

/**
 * 猫眼抓拍文件
 */
public class FileHelper {

    private FileHelper() {
    }

    /**
     * 应用私有目录（外部存储的 files 目录，不可用时为内部 files 目录），以 "/" 结尾
     */
    public static String getPrivatePackagesPath(Context context) {
        // getExternalFilesDir returns null when external storage is not available, so the internal
        // files directory is used instead. The trailing separator lets callers append a file name
        // directly.
        File dir = context.getExternalFilesDir(null);
        if (dir == null) dir = context.getFilesDir();
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * 目录下的图片文件名（jpg、jpeg、png、bmp），按名称排序；目录不存在时为 null
     */
    public static String[] getPathImageNames(String path) {
        File dir = new File(path);
        String[] names = dir.list((d, name) -> {
            String lower = name.toLowerCase(Locale.ROOT);
            // The isFile check drops directories whose names end in an image extension.
            // Locale.ROOT keeps lowercasing the same under any default locale, so "PHOTO.JPG"
            // always matches.
            return new File(d, name).isFile() && (lower.endsWith(".jpg") || lower.endsWith(".jpeg")
                    || lower.endsWith(".png") || lower.endsWith(".bmp"));
        });
        // list returns null when the path is not a readable directory, and that null is returned
        // without sorting. An empty directory gives an empty array.
        if (names != null) Arrays.sort(names);
        return names;
    }
}
