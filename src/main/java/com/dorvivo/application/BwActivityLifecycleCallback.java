/*
 * Logs activity lifecycle transitions through LogHelper once registered as the Application's
 * ActivityLifecycleCallbacks, and on destruction also removes the activity from the
 * ActivityManager singleton; the started and save-state callbacks do nothing.
 */
package com.dorvivo.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.fentezo.baselib.LogHelper;
import com.fentezo.uilibs.utils.ActivityManager;

public class BwActivityLifecycleCallback implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        LogHelper.d("☀ onActivityCreated:" + activity.toString());
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        LogHelper.d("○ onResumed:" + activity.toString());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        LogHelper.d("○ onPause:" + activity.toString());
    }

    @Override
    public void onActivityStopped(Activity activity) {
        LogHelper.d("○ onStopped:" + activity.toString());
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Removal comes before logging, so an activity tracked by ActivityManager is dropped from
        // it on every destroy, whether the activity is finishing or being recreated.
        ActivityManager.getInstance().removeActivity(activity);
        LogHelper.d("▓ destroyed:" + activity.toString());
    }
}
