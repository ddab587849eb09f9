// Stand-in for ARouter's Postcard (com.alibaba.android.arouter): navigation opens the declared activity whose
// @Route carries the path. @Route is kept in the class file only, so its path is looked up in the class bytes.
package com.alibaba.android.arouter.facade;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public final class Postcard {
    private static final String ROUTE = "Lcom/alibaba/android/arouter/facade/annotation/Route;";
    private final Application application;
    private final String path;

    public Postcard(Application application, String path) {
        this.application = application;
        this.path = path;
    }

    public Object navigation() {
        try {
            ActivityInfo[] activities = application.getPackageManager()
                    .getPackageInfo(application.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
            for (ActivityInfo info : activities) {
                byte[] bytes = classBytes(info.name);
                // Unlike ARouter, which resolves paths through the route tables its annotation
                // processor generates, this stub matches the first declared activity whose class
                // bytes contain both the Route descriptor and the path as constant-pool strings.
                if (bytes != null && contains(bytes, utf8Entry(ROUTE)) && contains(bytes, utf8Entry(path))) {
                    application.startActivity(new Intent().setClassName(application, info.name)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    return null;
                }
            }
        } catch (PackageManager.NameNotFoundException | IOException e) {
            Log.e("ARouter", "navigation " + path, e);
        }
        Log.e("ARouter", "no route for " + path);
        return null;
    }

    private static byte[] classBytes(String className) throws IOException {
        InputStream in = Postcard.class.getClassLoader().getResourceAsStream(className.replace('.', '/') + ".class");
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /** A CONSTANT_Utf8 entry of the class file's constant pool: tag 1, length, bytes. */
    private static byte[] utf8Entry(String text) {
        byte[] value = text.getBytes(Charset.forName("UTF-8"));
        byte[] entry = new byte[value.length + 3];
        entry[0] = 1;
        entry[1] = (byte) (value.length >> 8);
        entry[2] = (byte) value.length;
        System.arraycopy(value, 0, entry, 3, value.length);
        return entry;
    }

    private static boolean contains(byte[] data, byte[] part) {
        outer:
        for (int i = 0; i + part.length <= data.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return true;
        }
        return false;
    }
}
