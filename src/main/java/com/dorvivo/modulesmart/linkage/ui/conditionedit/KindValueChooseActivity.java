/*
 * Base for the numeric sensor condition screens. A subclass supplies only the kinds and the title.
 * initIntentData picks the current kind and UI value, restoring them from a prior status where a
 * key matches. The range and start value are exposed through getMinVal, getMaxVal and
 * getDefaultVal, and the label is drawn by setDefaultText and onProgressChange. onCommit scales
 * the UI value by the kind's factor into JSON. Switching tabs resets kind and value and calls
 * initView to rebuild the range.
 */
package com.dorvivo.modulesmart.linkage.ui.conditionedit;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fentezo.baselib.beans.Device;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dorvivo.modulesmart.R;

import java.text.DecimalFormat;

/**
 * 数值条件的编辑：从传感器的一个或几个量（温度、湿度、PM2.5 等）中选一个，设定比较的值。
 * 传入 "device" 和上次的 "deviceStatus"（JSON 文本，可无），以结果码 2000 返回
 * "deviceStatus"，形如 {"temp":2600}。比较方式（=、<、> 等）在联动界面上选。
 */
public abstract class KindValueChooseActivity extends ValueChooseActivity {

    /**
     * 一个可选的量。界面上的值为整数 min..max，存入状态的值为界面值乘以 factor；
     * 显示为界面值乘以 showRate，按 pattern 格式化再加单位
     */
    protected static class Kind {
        final String key;
        final String name;
        final String unit;
        final int min;
        final int max;
        /**
         * UI value used when no saved value exists, or after switching to this kind.
         */
        final int def;
        /**
         * Example: temperature 26 in the UI is stored as 26 × 100 = 2600.
         */
        final int factor;
        /**
         * Example: a formaldehyde UI value of 8 displays as 8 × 0.01 = 0.08 under pattern "0.00".
         */
        final double showRate;
        final String pattern;

        protected Kind(String key, String name, String unit, int min, int max, int def, int factor, double showRate, String pattern) {
            this.key = key;
            this.name = name;
            this.unit = unit;
            this.min = min;
            this.max = max;
            this.def = def;
            this.factor = factor;
            this.showRate = showRate;
            this.pattern = pattern;
        }
    }

    /** 温度，-10~50℃，存为 0.01℃ */
    protected static Kind temp(String key) {
        // A factory rather than a constant because subclasses store temperature under different
        // keys ("temp", "curr_temp"). Each call returns a new Kind.
        return new Kind(key, "温度", "℃", -10, 50, 26, 100, 1, "0");
    }

    /** 湿度，0~100%，存为 0.01% */
    protected static final Kind HUM = new Kind("hum", "湿度", "%", 0, 100, 50, 100, 1, "0");
    /** PM2.5，0~500ug，存为 0.1ug */
    protected static final Kind PM25 = new Kind("pm25", "PM2.5", "ug", 0, 500, 75, 10, 1, "0");
    /** 甲醛，0.00~1.00mg，界面和存储都是 0.01mg */
    protected static final Kind HCHO = new Kind("hcho", "甲醛", "mg", 0, 100, 8, 1, 0.01, "0.00");
    /** CO2，0~5000ppm */
    protected static final Kind CO2 = new Kind("co2", "CO2", "ppm", 0, 5000, 1000, 1, 1, "0");

    protected Device device;
    private Kind[] kinds;
    /**
     * Always one of kinds. The tab listener compares by identity against it.
     */
    private Kind kind;
    /**
     * 打开时的值（界面值），换量后为该量的默认值
     */
    private int value;

    /**
     * 可选的量，第一个为默认
     */
    protected abstract Kind[] getKinds();

    @Override
    protected void initIntentData() {
        Intent intent = getIntent();
        device = intent.getParcelableExtra("device");
        kinds = getKinds();
        // The first kind is the default, so getKinds must return at least one entry.
        kind = kinds[0];
        value = kind.def;
        // 上次的状态中有哪个量就打开哪个量
        String status = intent.getStringExtra("deviceStatus");
        if (!TextUtils.isEmpty(status)) {
            JsonObject json = JsonParser.parseString(status).getAsJsonObject();
            for (Kind k : kinds) {
                // Kinds are tried in getKinds order, and the first key present in the status wins.
                JsonElement element = json.get(k.key);
                if (element != null) {
                    kind = k;
                    // Example: temp 2650 / 100 = 26, since integer division truncates. 9000 gives
                    // 90, which is clamped to 50.
                    value = Math.max(k.min, Math.min(k.max, element.getAsInt() / k.factor));
                    break;
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initKindTabs();
    }

    /**
     * 多于一个量时显示量的选择，换量后数值回到该量的默认值
     */
    private void initKindTabs() {
        LinearLayout llKind = findViewById(R.id.ll_kind);
        // Single-kind screens hide the tab row entirely.
        if (kinds.length < 2) {
            llKind.setVisibility(View.GONE);
            return;
        }
        llKind.setVisibility(View.VISIBLE);
        final TextView[] tabs = new TextView[kinds.length];
        for (int i = 0; i < kinds.length; i++) {
            final Kind k = kinds[i];
            TextView tab = new TextView(this);
            tab.setText(k.name);
            tab.setGravity(Gravity.CENTER);
            tab.setBackgroundResource(R.drawable.smart_bg_tab);
            tab.setTextColor(getResources().getColorStateList(R.color.smart_text_tab));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            lp.setMargins(6, 0, 6, 0);
            llKind.addView(tab, lp);
            // Initial highlight follows the kind restored by initIntentData.
            tab.setSelected(k == kind);
            tabs[i] = tab;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the current tab is ignored, so the chosen value is not reset to the
                    // default.
                    if (k == kind) {
                        return;
                    }
                    kind = k;
                    value = k.def;
                    for (TextView t : tabs) {
                        t.setSelected(t == v);
                    }
                    // 重新设置进度条的范围和位置
                    initView();
                }
            });
        }
    }

    private String format(int uiValue) {
        // Example: temperature 26 renders as "温度 26℃". Formaldehyde 8 renders as "甲醛 0.08mg".
        return kind.name + " " + new DecimalFormat(kind.pattern).format(uiValue * kind.showRate) + kind.unit;
    }

    @Override
    protected String getUnit() {
        return kind.unit;
    }

    @Override
    protected int getDefaultVal() {
        return value;
    }

    @Override
    protected int getMinVal() {
        return kind.min;
    }

    @Override
    protected int getMaxVal() {
        return kind.max;
    }

    @Override
    protected void onProgressChange(SeekBar seekBar, int progress, int absProgress, TextView tvValueChanged) {
        tvValueChanged.setText(format(absProgress));
    }

    @Override
    protected void setDefaultText(TextView tvValueChanged) {
        tvValueChanged.setText(format(value));
    }

    @Override
    protected void onCommit(int value) {
        JsonObject status = new JsonObject();
        // Here value is the parameter, not the field. Example: temperature 26 gives {"temp":2600},
        // and formaldehyde 8 gives {"hcho":8}.
        status.addProperty(kind.key, value * kind.factor);
        Intent intent = new Intent();
        intent.putExtra("deviceStatus", status.toString());
        setResult(2000, intent);
        finish();
    }
}
