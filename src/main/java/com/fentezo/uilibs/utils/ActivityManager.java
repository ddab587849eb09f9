/*
 * Keeps a process-wide, synchronized list of live activities whose last entry is the top.
 * addActivity puts an activity at the end, re-adding it if already present. Both finish methods
 * call finish and also drop the entries, so the list matches what is still open.
 */
package com.fentezo.uilibs.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录存活的 Activity，按创建顺序排列，最后一个即栈顶。
 * 基类 Activity 在 onCreate 时加入、onDestroy 时移除。
 */
public class ActivityManager {
    /**
     * Created eagerly, so getInstance needs no locking.
     */
    private static final ActivityManager INSTANCE = new ActivityManager();
    private final List<Activity> activities = new ArrayList<>();

    private ActivityManager() {
    }

    public static ActivityManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addActivity(Activity activity) {
        // 重复加入时移到栈顶
        activities.remove(activity);
        // With [A, B], adding A again gives [B, A], so A becomes the top.
        activities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 栈顶的 Activity，没有时为 null
     */
    public synchronized Activity getCurrentActivity() {
        if (activities.isEmpty()) {
            return null;
        }
        return activities.get(activities.size() - 1);
    }

    /**
     * 关闭除栈顶外的所有 Activity
     */
    public synchronized void finishExceptTop() {
        Activity top = getCurrentActivity();
        // Iterates over a copy because entries are removed from the list inside the loop.
        for (Activity activity : new ArrayList<>(activities)) {
            // Compared by identity; with zero or one entry nothing is finished.
            if (activity != top) {
                activity.finish();
                activities.remove(activity);
            }
        }
    }

    /**
     * 回到最近一个 cls 类型的 Activity：关闭它上面的所有 Activity。
     *
     * @return 找到的 Activity，栈中没有时返回 null 且不关闭任何界面
     */
    public synchronized Activity backToActivity(Class<? extends Activity> cls) {
        int index = -1;
        for (int i = activities.size() - 1; i >= 0; i--) {
            // Needs an exact class match, so a subclass of cls is not found. The search starts at
            // the top, so the most recent instance wins.
            if (activities.get(i).getClass() == cls) {
                index = i;
                break;
            }
        }
        if (index < 0) {
            return null;
        }
        Activity target = activities.get(index);
        // Removes from the top down: going back to B in [A, B, C, D] finishes D, then C, and
        // leaves [A, B].
        for (int i = activities.size() - 1; i > index; i--) {
            activities.remove(i).finish();
        }
        return target;
    }
}
