/*
 * Process-wide registry of language listeners that also holds the last chosen Locale. Adding,
 * removing and reading are synchronized on the single instance. onLanguageChange stores the locale
 * and copies the listener list under that lock. It then calls the listeners outside the lock, in
 * registration order, on the caller's thread.
 */
package com.fentezo.uilibs;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 语言切换事件：界面注册监听，切换语言时依次通知。
 */
public class LanguageChangeEvent {
    private static final LanguageChangeEvent INSTANCE = new LanguageChangeEvent();
    private final List<OnLanguageChangeListener> listeners = new ArrayList<>();
    private Locale currentLocale;

    private LanguageChangeEvent() {
    }

    public static LanguageChangeEvent getInstance() {
        return INSTANCE;
    }

    public synchronized void addListener(OnLanguageChangeListener listener) {
        // Adding the same listener twice keeps one entry, so each listener is told once per
        // change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(OnLanguageChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * 当前选择的语言，未切换过为 null（跟随系统）
     */
    public synchronized Locale getCurrentLocale() {
        return currentLocale;
    }

    /**
     * 切换语言并通知所有监听者
     */
    public void onLanguageChange(Locale locale) {
        List<OnLanguageChangeListener> copy;
        synchronized (this) {
            currentLocale = locale;
            // 监听者可能在回调里注销自己（如 finish），所以遍历副本
            copy = new ArrayList<>(listeners);
        }
        // Listeners run outside the lock, so other threads are not blocked while callbacks run. A
        // listener added during this loop is not called for this change.
        for (OnLanguageChangeListener listener : copy) {
            listener.onLanguageChange(locale);
        }
    }

    public interface OnLanguageChangeListener {
        void onLanguageChange(Locale locale);
    }
}
