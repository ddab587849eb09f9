/*
 * Opens the system package installer for an APK file, choosing a content or file URI by Android
 * version.
 */
package com.fentezo.baselib.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 应用安装
 */
public class AppDealHelper {

    /**
     * FileProvider 的 authority：包名 + ".fileprovider"
     */
    public static final String PROVIDER_SUFFIX = ".fileprovider";

    private AppDealHelper() {
    }

    /**
     * 打开系统安装界面安装 apk。Android 7.0 起通过 FileProvider 提供文件。
     */
    public static void installApk(Context context, File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets this start from a context that is not an Activity, such as the
        // Application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority must match a FileProvider declared for the app: package com.example
            // gives com.example.fileprovider. getUriForFile throws IllegalArgumentException for a
            // file outside that provider's configured paths.
            uri = FileProvider.getUriForFile(context, context.getPackageName() + PROVIDER_SUFFIX, apkFile);
            // Gives the installer temporary read access to the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
