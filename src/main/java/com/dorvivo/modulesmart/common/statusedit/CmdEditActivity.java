/*
 * Base activity for editing one device command. It reads the device and the last command from the
 * intent, lets subclasses add choice and number rows built in code, and returns the new command as
 * JSON text. Subclasses implement addItems and buildStatus and may override onItemsChanged. Each
 * tap or slider change calls refreshUi, which reruns onItemsChanged and rebuilds the preview from
 * buildStatus; the rows hold their own selection state, so buildStatus reads them directly.
 */
package com.dorvivo.modulesmart.common.statusedit;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fentezo.baselib.beans.Device;
import com.fentezo.uilibs.activity.BaseActivity;
import com.fentezo.uilibs.statusparse.DeviceCmdParser;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dorvivo.modulesmart.R;

/**
 * 设备指令编辑（联动结果、定时和场景指令）的基类：传入 "device" 和上次的 "deviceStatus"
 * （JSON 文本，可无），界面由子类加入的选项行和数值行组成，确定后以结果码 2000 返回
 * "deviceStatus"（JSON 文本）。底部按列表上的显示方式预览指令。
 */
public abstract class CmdEditActivity extends BaseActivity {

    /**
     * May be null when the intent carries no device; the title then falls back to the default
     * text, and the preview parser gets null.
     */
    protected Device device;
    /**
     * 上次的指令，没有时为空对象
     */
    protected JsonObject lastStatus;

    /**
     * The container that newRow appends every row to.
     */
    private LinearLayout mLlItems;
    private TextView mTvPreview;

    /**
     * 加入选项行和数值行，初值取自 lastStatus
     */
    protected abstract void addItems();

    /**
     * 由当前选择组成的指令
     */
    protected abstract JsonObject buildStatus();

    /**
     * 选择变化后调用：按当前选择显示或隐藏各行
     */
    protected void onItemsChanged() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 布局设置时即加入各行，所以先读出传入的设备和指令
        Intent intent = getIntent();
        device = intent.getParcelableExtra("device");
        String status = intent.getStringExtra("deviceStatus");
        // An empty or missing status gives an empty object, so lastStr and lastInt fall back to
        // their defaults. Text that is not a JSON object makes Gson throw here.
        lastStatus = TextUtils.isEmpty(status) ? new JsonObject() : JsonParser.parseString(status).getAsJsonObject();
        setContentView(R.layout.smart_activity_cmd_edit);
        setTitle(device != null ? device.getDeviceName() : "设置指令");
        addTitleConfirmIcon(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCommit();
            }
        });
    }

    private void onCommit() {
        // The command is built from the rows as they stand; buildStatus decides which hidden rows
        // to leave out.
        JsonObject status = buildStatus();
        Intent intent = new Intent();
        intent.putExtra("deviceStatus", status.toString());
        // The caller must check for result code 2000. Leaving by any other path sets no result and
        // no data.
        setResult(2000, intent);
        finish();
    }

    @Override
    protected void initView() {
        // Both views must be found before addItems runs, since newRow adds into mLlItems.
        mLlItems = findViewById(R.id.ll_cmd_items);
        mTvPreview = findViewById(R.id.tv_cmd_preview);
        addItems();
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void refreshUi() {
        // Visibility is updated before the preview, so both reflect the same selections.
        onItemsChanged();
        // The preview uses the shared command parser; an empty result shows the no-setting string
        // instead.
        String text = DeviceCmdParser.parseCmdStatus(device, buildStatus(), null);
        mTvPreview.setText("指令：" + (TextUtils.isEmpty(text) ? getString(R.string.no_setting) : text));
    }

    @Override
    protected void releaseResources() {
    }

    /********************************************上次的指令********************************************/

    protected String lastStr(String key, String def) {
        // Only a missing key gives the default; a present value must be a JSON primitive for
        // getAsString to succeed.
        JsonElement element = lastStatus.get(key);
        return element == null ? def : element.getAsString();
    }

    protected int lastInt(String key, int def) {
        JsonElement element = lastStatus.get(key);
        // Gson's getAsInt also accepts numeric strings such as "26" and truncates decimals, so
        // 26.5 gives 26.
        return element == null ? def : element.getAsInt();
    }

    /********************************************行********************************************/

    private int dp(int value) {
        // Converts dp to pixels, truncating; for example, 16 dp at density 2.0 is 32 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Each row is a vertical block with the title first, appended to the end of mLlItems, so rows
     * appear in the order addItems creates them.
     */
    private LinearLayout newRow(String title) {
        LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(dp(16), dp(12), dp(16), dp(4));
        TextView tvTitle = new TextView(this);
        tvTitle.setText(title);
        tvTitle.setTextColor(0xff666666);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        row.addView(tvTitle);
        mLlItems.addView(row);
        return row;
    }

    /**
     * 加入一个选项行：names 显示，values 为对应的指令值；current 不在 values 中时选第一项
     */
    protected ChoiceItem addChoice(String title, String[] names, String[] values, String current) {
        return new ChoiceItem(newRow(title), names, values, current);
    }

    /**
     * 加入一个数值行：min..max 的整数，带加减按钮和进度条
     */
    protected NumberItem addNumber(String title, int min, int max, int current, String unit) {
        return new NumberItem(newRow(title), min, max, current, unit);
    }

    /**
     * 单选的一行按钮，每排最多 4 个
     */
    protected class ChoiceItem {
        /**
         * The whole row, which setVisible shows or hides.
         */
        private final View root;
        private final String[] values;
        /**
         * One tab per name; names and values are paired by index.
         */
        private final TextView[] tabs;
        private int selected;

        ChoiceItem(LinearLayout row, String[] names, String[] values, String current) {
            this.root = row;
            this.values = values;
            this.tabs = new TextView[names.length];
            selected = 0;
            // If values repeat, the last match wins; if nothing matches, index 0 is kept.
            for (int i = 0; i < values.length; i++) {
                if (values[i].equals(current)) {
                    selected = i;
                }
            }
            LinearLayout line = null;
            for (int i = 0; i < names.length; i++) {
                // A new horizontal line starts every 4 tabs, so 6 names give lines of 4 and 2.
                if (i % 4 == 0) {
                    line = new LinearLayout(CmdEditActivity.this);
                    line.setOrientation(LinearLayout.HORIZONTAL);
                    // The top margin is set afterwards on the layout params stored by addView,
                    // which are edited in place.
                    row.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(36)));
                    ((LinearLayout.LayoutParams) line.getLayoutParams()).topMargin = dp(8);
                }
                // Copied to a final local variable for the click listener.
                final int index = i;
                TextView tab = new TextView(CmdEditActivity.this);
                tab.setText(names[i]);
                tab.setGravity(Gravity.CENTER);
                tab.setBackgroundResource(R.drawable.smart_bg_tab);
                tab.setTextColor(getResources().getColorStateList(R.color.smart_text_tab));
                // Zero width with weight 1 splits each line evenly among its four slots.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                lp.setMargins(dp(4), 0, dp(4), 0);
                line.addView(tab, lp);
                tab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        select(index);
                        // Reruns visibility and the preview after each tap.
                        refreshUi();
                    }
                });
                tabs[i] = tab;
            }
            // 不满一排时补空位，按钮宽度一致
            for (int i = names.length; i % 4 != 0; i++) {
                // Example: 6 names pad the second line with 2 blanks; 4 or 8 names add none.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                lp.setMargins(dp(4), 0, dp(4), 0);
                line.addView(new View(CmdEditActivity.this), lp);
            }
            // Applies the selected state to the tabs; the loop above only recorded the index.
            select(selected);
        }

        private void select(int index) {
            // Only the selected flag changes here; the tab's drawable and colour state list
            // display it.
            selected = index;
            for (int i = 0; i < tabs.length; i++) {
                tabs[i].setSelected(i == index);
            }
        }

        /**
         * A hidden row still returns its value; buildStatus decides whether to use it.
         */
        public String getValue() {
            return values[selected];
        }

        /**
         * GONE removes the row from the layout.
         */
        public void setVisible(boolean visible) {
            root.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        /**
         * 隐藏或显示某一项；隐藏的是当前项时改选第一项
         */
        public void setOptionVisible(String value, boolean visible) {
            for (int i = 0; i < values.length; i++) {
                if (values[i].equals(value)) {
                    // INVISIBLE keeps the slot, so the other tabs keep their width and position.
                    tabs[i].setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
                    if (!visible && selected == i) {
                        // Falls back to index 0 without calling refreshUi.
                        select(0);
                    }
                }
            }
        }
    }

    /**
     * 整数值：加减按钮每次一步，进度条拖动
     */
    protected class NumberItem {
        private final View root;
        /**
         * Slider progress 0 stands for min, so the value is progress + min.
         */
        private final int min;
        private final String unit;
        private final TextView tvValue;
        private final SeekBar seekBar;

        NumberItem(LinearLayout row, int min, int max, int current, String unit) {
            this.root = row;
            this.min = min;
            this.unit = unit;
            LinearLayout line = new LinearLayout(CmdEditActivity.this);
            line.setOrientation(LinearLayout.HORIZONTAL);
            line.setGravity(Gravity.CENTER_VERTICAL);
            row.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(44)));

            Button btnSub = new Button(CmdEditActivity.this);
            btnSub.setText("-");
            line.addView(btnSub, new LinearLayout.LayoutParams(dp(56), LinearLayout.LayoutParams.MATCH_PARENT));
            tvValue = new TextView(CmdEditActivity.this);
            tvValue.setGravity(Gravity.CENTER);
            tvValue.setTextColor(getResources().getColor(R.color.app_themeColor));
            tvValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            line.addView(tvValue, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            Button btnAdd = new Button(CmdEditActivity.this);
            btnAdd.setText("+");
            line.addView(btnAdd, new LinearLayout.LayoutParams(dp(56), LinearLayout.LayoutParams.MATCH_PARENT));

            seekBar = new SeekBar(CmdEditActivity.this);
            // The slider runs from 0 to max - min; for 16–30 that is 0 to 14.
            seekBar.setMax(max - min);
            // current is clamped first: 35 in a 16–30 row becomes 30, which is progress 14.
            seekBar.setProgress(Math.max(min, Math.min(max, current)) - min);
            row.addView(seekBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(40)));
            // Called directly because setProgress ran before the listener was attached.
            showValue();

            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    showValue();
                    // The buttons change the value through setProgress, which also triggers this
                    // listener, so drags and button taps are handled alike.
                    refreshUi();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            btnSub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Guarded at 0 and at max, so a tap at either end changes nothing.
                    if (seekBar.getProgress() > 0) {
                        seekBar.setProgress(seekBar.getProgress() - 1);
                    }
                }
            });
            btnAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (seekBar.getProgress() < seekBar.getMax()) {
                        seekBar.setProgress(seekBar.getProgress() + 1);
                    }
                }
            });
        }

        private void showValue() {
            // Example: value 26 with unit "℃" shows 26℃; an empty unit shows 26.
            tvValue.setText(getValue() + unit);
        }

        public int getValue() {
            return seekBar.getProgress() + min;
        }

        public void setVisible(boolean visible) {
            root.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
