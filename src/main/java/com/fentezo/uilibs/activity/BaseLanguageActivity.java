/*
 * Keeps an activity's resources in the locale held by LanguageChangeEvent: the stored locale is
 * applied before creation, the activity listens from onCreate until onDestroy, and each change is
 * applied on the UI thread and then handed to onLanguageChanged.
 */
package com.fentezo.uilibs.activity;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.fentezo.uilibs.LanguageChangeEvent;

import java.util.Locale;

/**
 * 处理应用内语言切换：界面创建时应用已选择的语言，收到切换事件时回调 onLanguageChanged
 */
public abstract class BaseLanguageActivity extends AppCompatActivity implements LanguageChangeEvent.OnLanguageChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the resources already carry the chosen locale when
        // creation, and any layout a subclass inflates after it, reads strings.
        applyLocale(LanguageChangeEvent.getInstance().getCurrentLocale());
        super.onCreate(savedInstanceState);
        LanguageChangeEvent.getInstance().addListener(this);
    }

    @Override
    public final void onLanguageChange(Locale locale) {
        // Posting to the UI thread lets the listener be called from any thread; runOnUiThread runs
        // the block at once when already on it, and the resource update always comes before the
        // callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                applyLocale(locale);
                onLanguageChanged(locale);
            }
        });
    }

    /**
     * 语言已切换。默认重建界面以刷新文字，子类可改为关闭或忽略。
     */
    protected void onLanguageChanged(Locale newLocale) {
        recreate();
    }

    /**
     * 更新资源的语言，locale 为 null 时保持不变
     */
    private void applyLocale(Locale locale) {
        if (locale == null) {
            return;
        }
        Locale.setDefault(locale);
        updateResources(getResources(), locale);
        // The application resources are updated too, so strings read through the application
        // context match the activity.
        updateResources(getApplicationContext().getResources(), locale);
    }

    @SuppressWarnings("deprecation")
    private static void updateResources(Resources resources, Locale locale) {
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    @Override
    protected void onDestroy() {
        LanguageChangeEvent.getInstance().removeListener(this);
        super.onDestroy();
    }
}
