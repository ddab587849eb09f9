// Stand-in for ARouter's navigation (com.alibaba.android.arouter): the real library finds its routes by
// scanning the APK's dex files, which do not exist under Robolectric. Only the members this project calls.
package com.alibaba.android.arouter.launcher;

import android.app.Application;

import com.alibaba.android.arouter.facade.Postcard;

public final class ARouter {
    private static final ARouter INSTANCE = new ARouter();
    private static Application application;

    private ARouter() {
    }

    public static void init(Application app) {
        application = app;
    }

    public static ARouter getInstance() {
        return INSTANCE;
    }

    public Postcard build(String path) {
        return new Postcard(application, path);
    }
}
