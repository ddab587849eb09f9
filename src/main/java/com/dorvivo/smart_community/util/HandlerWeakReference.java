/*
 * Passes Handler messages on to a Callback only while the bound Activity still exists and is not
 * finishing. The Activity is held through a weak reference, so a message that is still queued does
 * not keep the Activity from being garbage-collected.
 */
package com.dorvivo.smart_community.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class HandlerWeakReference extends Handler {
	private WeakReference<Activity> mActivity;
	private Callback callback;

	public HandlerWeakReference(Activity activity, Callback callback) {
		mActivity = new WeakReference<>(activity);
		this.callback = callback;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		Activity activity = mActivity.get();
		if (activity == null || activity.isFinishing()) {
			return;
		}
		callback.handleMessage(msg);
	}

	public interface Callback {
		void handleMessage(Message msg);
	}
}
