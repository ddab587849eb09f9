/*
 * Robolectric tests that drive the linkage and timer editing screens through their own views and
 * check the refusal toasts, in the order they appear, as well as the stored repeat masks, the
 * delays in milliseconds and the comparison codes. The helpers each do one job. open builds a
 * screen and lets Jobs.idle run. answer taps a control, takes the activity it started for a result
 * and returns code 2000 with chosen extras. commit presses "确定" and reads the newest toast. View
 * lookups such as find, row, tap, dialog, decor and text come from SmartJobsTest. Private state,
 * such as the built linkage or timer, is read by reflection after the last commit.
 */
package com.dorvivo.modulesmart;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvivo.Jobs;
import com.dorvivo.modulesmart.linkage.ui.LinkageAddActivity;
import com.dorvivo.modulesmart.linkage.ui.LinkageTimeSettingActivity;
import com.dorvivo.modulesmart.linkage.ui.conditionedit.TempHumConditionChooseActivity;
import com.dorvivo.modulesmart.timer.adapter.TimerHomeListAdapter;
import com.dorvivo.modulesmart.timer.ui.TimerAddActivity;
import com.dorvivo.modulesmart.timer.ui.TimerTimeSettingActivity;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.Linkage;
import com.fentezo.baselib.beans.LinkageTimer;
import com.fentezo.baselib.beans.Scene;
import com.fentezo.baselib.beans.Timer;
import com.fentezo.baselib.beans.TimerInstruct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static com.dorvivo.modulesmart.SmartJobsTest.decor;
import static com.dorvivo.modulesmart.SmartJobsTest.dialog;
import static com.dorvivo.modulesmart.SmartJobsTest.find;
import static com.dorvivo.modulesmart.SmartJobsTest.row;
import static com.dorvivo.modulesmart.SmartJobsTest.tap;
import static com.dorvivo.modulesmart.SmartJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the linkage and timer screens rest on: check order, delay limits, repeat bits, comparison codes. */
@RunWith(RobolectricTestRunner.class)
public class SmartRulesTest {

    /**
     * The builder runs the full setup lifecycle with the given intent, which may be null as
     * several tests pass it, and then calls Jobs.idle(0.2) before the screen is returned.
     */
    static <T extends Activity> T open(Class<T> cls, Intent intent) throws Exception {
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        Jobs.idle(0.2);
        return a;
    }

    /** Taps what opens another screen and answers it with result 2000 and these extras. */
    static void answer(Activity a, View tapped, Intent data) throws Exception {
        // The tap must start an activity for a result. If it does not,
        // getNextStartedActivityForResult yields null and reading started.intent throws.
        tapped.performClick();
        Jobs.idle(0.2);
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        // Exactly code 2000 and the given extras are delivered to the tapped screen, as if the
        // started screen had finished with them.
        shadowOf(a).receiveResult(started.intent, 2000, data);
        Jobs.idle(0.2);
    }

    /**
     * This returns the newest toast of the whole run, so a commit that shows nothing can still
     * return an older message. That is why tests call ShadowToast.reset before the final commit.
     */
    static String commit(Activity a) throws Exception {
        tap(decor(a), "确定");
        return ShadowToast.getTextOfLatestToast();
    }

    static Device device(int id, String name, String type, String attr, String model) {
        Device d = new Device();
        d.setDeviceId(id);
        d.setDeviceName(name);
        d.setProductType(type);
        d.setDeviceAttr(attr);
        d.setDeviceModel(model);
        return d;
    }

    /**
     * The list goes under the "devices" key as an ArrayList. List.of throws on a null element.
     */
    static Intent devices(Device... list) {
        return new Intent().putParcelableArrayListExtra("devices", new ArrayList<>(List.of(list)));
    }

    /**
     * One scene, id 1, named "回家", is passed under the "scenes" key.
     */
    static Intent scene() {
        Scene scene = new Scene();
        scene.setSceneId(1);
        scene.setSceneName("回家");
        return new Intent().putParcelableArrayListExtra("scenes", new ArrayList<>(List.of(scene)));
    }

    /**
     * getDeclaredField only looks at fields declared on cls itself, not on superclasses. A wrong
     * name throws NoSuchFieldException.
     */
    static Object field(Object owner, Class<?> cls, String name) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /**
     * The NumberPickers are gathered from the latest dialog in the order SmartJobsTest.collect
     * visits them, and the result is [min0, max0, min1, max1]. Fewer than two wheels throws
     * IndexOutOfBoundsException. [0, 4, 0, 59] reads as minutes 0 to 4 and seconds 0 to 59.
     */
    static int[] wheelMaxima() {
        List<NumberPicker> wheels = new ArrayList<>();
        SmartJobsTest.collect(dialog(), wheels);
        return new int[]{wheels.get(0).getMinValue(), wheels.get(0).getMaxValue(), wheels.get(1).getMinValue(), wheels.get(1).getMaxValue()};
    }

    /**
     * These three fixed devices are shared by the tests and are only read: a sensor condition, a
     * contact switch and an IR result.
     */
    static final Device TEMP_HUM = device(15, "卧室温湿度", "Temperature Humidity Sensor", "HumitureS", "SE301");
    static final Device DOOR = device(7, "入户门磁", "IAS Zone", "ContactS", "SE302");
    static final Device IR_AC = device(29, "卧室空调遥控", "IR", "UnitAC", "IR301-Z212");

    @Test
    public void linkageChecksRunInOrderNameTimeConditionsResults() throws Exception {
        // Each commit below is refused by the first check still unmet. Filling one field at a time
        // proves the order: name, then conditions, then condition values, then results, then
        // result values.
        LinkageAddActivity add = open(LinkageAddActivity.class, null);
        RecyclerView rv = add.findViewById(R.id.rv_linkage);
        assertEquals("请输入联动名称", commit(add));
        answer(add, add.findViewById(R.id.iv_edit_name), new Intent().putExtra("name", "规则"));
        assertEquals("请选择联动条件", commit(add)); // permanent (time mode 0) needs no period
        LinkageTimer period = new LinkageTimer();
        // Type 1 with repeat 0x7F sets all seven day bits, 0 to 6.
        period.setType(1);
        period.setRepeat(0x7F);
        answer(add, add.findViewById(R.id.iv_edit_time), new Intent().putExtra("linkageTimer", period));
        // Adding a sensor alone is not enough. The commit then stops at the missing value instead
        // of the missing condition.
        answer(add, find(rv, "添加条件"), devices(TEMP_HUM));
        assertEquals("未设置条件指令", commit(add)); // a sensor has no default value
        // The row answers with a JSON status string. The temp value 2800 uses the value x 100 form
        // that the comparison test checks.
        answer(add, row(rv, "卧室温湿度"), new Intent().putExtra("deviceStatus", "{\"temp\":2800}"));
        assertEquals("请选择联动结果", commit(add));
        answer(add, find(rv, "添加结果"), devices(IR_AC));
        assertEquals("未设置结果指令", commit(add)); // an IR device has no default state
        // Deleting asks for confirmation, so the row stays until "确定" is tapped in the dialog.
        row(rv, "卧室空调遥控").findViewById(R.id.iv_del).performClick();
        tap(dialog(), "确定");
        answer(add, find(rv, "添加结果"), scene()); // a scene result needs no state
        // The toast history is cleared so that the null below proves the last commit raised no
        // refusal.
        ShadowToast.reset();
        commit(add);
        assertNull(ShadowToast.getTextOfLatestToast());
        Linkage linkage = (Linkage) field(add, LinkageAddActivity.class, "linkage");
        assertTrue(linkage.isEnable());
        assertEquals(1, linkage.getConditions().size());
        assertEquals(1, linkage.getResults().size());
        // Result type 1 is what a scene result is stored as here.
        assertEquals(1, linkage.getResults().get(0).getType());
        assertEquals(0x7F, linkage.getLinkageTimer().getRepeat());
    }

    @Test
    public void timerChecksRunInOrderNameTimeInstructions() throws Exception {
        // Timer checks run in this order: name, time (a date for single timers, a day for weekly
        // ones), at least one instruction, then a state for each device instruction.
        TimerAddActivity add = open(TimerAddActivity.class, null);
        RecyclerView rv = add.findViewById(R.id.rv_timer_cmd);
        assertEquals("请输入定时名称", commit(add));
        answer(add, add.findViewById(R.id.iv_edit_timer_name), new Intent().putExtra("name", "规则"));
        assertEquals("请设置定时时间", commit(add)); // single, no date
        answer(add, add.findViewById(R.id.iv_edit_time), new Intent().putExtra("type", 1).putExtra("time", "08:00"));
        assertEquals("请设置定时时间", commit(add)); // weekly, no day
        // 0x41 is bits 0 and 6, Sunday and Saturday, which is enough to pass the time check.
        answer(add, add.findViewById(R.id.iv_edit_time), new Intent().putExtra("type", 1).putExtra("time", "08:00").putExtra("repeat", 0x41));
        assertEquals("请添加定时指令", commit(add));
        answer(add, add.findViewById(R.id.iv_add_cmd), devices(IR_AC));
        assertEquals("设备未添加指令", commit(add));
        row(rv, "卧室空调遥控").findViewById(R.id.iv_del).performClick();
        tap(dialog(), "确定");
        // A scene instruction needs no device state, so it replaces the IR device that blocked the
        // commit.
        answer(add, add.findViewById(R.id.iv_add_cmd), scene());
        ShadowToast.reset();
        commit(add);
        assertNull(ShadowToast.getTextOfLatestToast());
        Timer timer = (Timer) field(add, TimerAddActivity.class, "timer");
        assertEquals(1, timer.getTimerInstructList().size());
        // The scene instruction is stored with device type 1.
        assertEquals(1, timer.getTimerInstructList().get(0).getDeviceType());
    }

    @Test
    public void delaysArePickedUpTo4Min59SecAndKeptInMilliseconds() throws Exception {
        LinkageAddActivity linkageAdd = open(LinkageAddActivity.class, null);
        // The delay dialog opened here has two wheels, minutes then seconds, capped at 4 and 59.
        tap(linkageAdd, R.id.iv_edit_delay);
        assertEquals("[0, 4, 0, 59]", java.util.Arrays.toString(wheelMaxima()));
        // 4 x 60 + 59 = 299 seconds. The label shows "299秒" and the linkage keeps 299 x 1000 =
        // 299000 ms.
        SmartJobsTest.delay(4, 59);
        assertEquals("299秒", text(linkageAdd, R.id.tv_delay_time));
        assertEquals(299000, ((Linkage) field(linkageAdd, LinkageAddActivity.class, "linkage")).getDelay());

        TimerAddActivity timerAdd = open(TimerAddActivity.class, null);
        answer(timerAdd, timerAdd.findViewById(R.id.iv_add_cmd), scene());
        RecyclerView rv = timerAdd.findViewById(R.id.rv_timer_cmd);
        // A timer sets its delay per instruction, from the row's own delay label, not once per
        // screen.
        row(rv, "回家").findViewById(R.id.tv_delay_time).performClick();
        Jobs.idle(0.2);
        assertEquals("[0, 4, 0, 59]", java.util.Arrays.toString(wheelMaxima()));
        // 2 x 60 + 5 = 125 seconds, stored as 125000 ms on the first entry of mData and shown in
        // the row as "125秒".
        SmartJobsTest.delay(2, 5);
        @SuppressWarnings("unchecked")
        List<TimerInstruct> instructs = (List<TimerInstruct>) field(timerAdd, TimerAddActivity.class, "mData");
        assertEquals(125000, instructs.get(0).getDelay());
        assertTrue(find(row(rv, "回家"), "125秒") != null);
    }

    @Test
    public void repeatBitsSundayIsBit0MondayToSaturdayBits1To6() throws Exception {
        // linkage period: every day by default, a tapped day is cleared, none left is refused
        LinkageTimeSettingActivity period = open(LinkageTimeSettingActivity.class, new Intent());
        // The screen starts with all of 0x7F set. Tapping "一" (bit 1) and "日" (bit 0) clears them:
        // 0x7F - 0x02 - 0x01 = 0x7C.
        tap(decor(period), "一");
        tap(decor(period), "日");
        tap(decor(period), "确定");
        LinkageTimer timer = shadowOf(period).getResultIntent().getParcelableExtra("linkageTimer");
        assertEquals(0x7C, timer.getRepeat());
        LinkageTimer none = new LinkageTimer();
        none.setType(1);
        none.setRepeat(0);
        // A weekly period (type 1) with mask 0 is refused, and the screen stays open.
        period = open(LinkageTimeSettingActivity.class, new Intent().putExtra("linkageTimer", none));
        assertEquals("请选择重复周期", commit(period));
        assertFalse(period.isFinishing());
        LinkageTimer once = new LinkageTimer();
        once.setType(0);
        once.setStartDate("2030-01-02");
        once.setEndDate("2030-01-02");
        once.setStartTime("08:00");
        once.setEndTime("08:00");
        // With a one-off period (type 0), equal start and end date and time are refused, because
        // the end must be strictly later.
        period = open(LinkageTimeSettingActivity.class, new Intent().putExtra("linkageTimer", once));
        assertEquals("结束时间须晚于开始时间", commit(period));

        LinkageAddActivity add = open(LinkageAddActivity.class, null);
        timer.setStartTime("00:00");
        timer.setEndTime("23:59");
        // The 0x7C result is reused with its mask changed to 0x43, bits 0, 1 and 6. The summary
        // lists those days Monday first, as "一六日".
        timer.setRepeat(0x43);
        answer(add, add.findViewById(R.id.iv_edit_time), new Intent().putExtra("linkageTimer", timer));
        assertEquals("每周 一六日\n00:00——23:59", text(add, R.id.tv_valid_period));

        // timer: tv_week_N is bit N
        TimerTimeSettingActivity time = open(TimerTimeSettingActivity.class, new Intent().putExtra("type", 1));
        assertEquals("请选择重复周期", commit(time));
        // Bit 0 (0x01) plus bit 6 (0x40) gives the 0x41 checked below.
        tap(time, R.id.tv_week_0);
        tap(time, R.id.tv_week_6);
        tap(decor(time), "确定");
        assertEquals(0x41, shadowOf(time).getResultIntent().getIntExtra("repeat", 0));
        assertEquals("周六日", TimerHomeListAdapter.parseRepeat(0x41));
        // 0x3E is bits 1 to 5, Monday to Friday. The full mask 0x7F is named as a whole instead of
        // listing the days.
        assertEquals("周一二三四五", TimerHomeListAdapter.parseRepeat(0x3E));
        assertEquals("每天", TimerHomeListAdapter.parseRepeat(0x7F));
    }

    @Test
    public void comparisonCodesOneToFiveAndConditionValues() throws Exception {
        LinkageAddActivity add = open(LinkageAddActivity.class, null);
        RecyclerView rv = add.findViewById(R.id.rv_linkage);
        // Both devices are added in one answer. Their conditions follow in list order: the sensor
        // at index 0, the door contact at index 1.
        answer(add, find(rv, "添加条件"), devices(TEMP_HUM, DOOR));
        assertEquals(1, add.conditionList.get(0).getCondition()); // sensors start at "="
        assertEquals(0, add.conditionList.get(1).getCondition()); // switches have no comparison
        TextView shown = row(rv, "卧室温湿度").findViewById(R.id.tv_condition);
        assertEquals("=", shown.getText().toString());
        // Picking signs[i] stores code i + 1: "=" 1, "<" 2, ">" 3, "<=" 4, ">=" 5. Each pass
        // reopens the chooser from the row and checks the shown sign follows.
        String[] signs = {"=", "<", ">", "<=", ">="};
        for (int i = 0; i < signs.length; i++) {
            row(rv, "卧室温湿度").findViewById(R.id.tv_condition).performClick();
            tap(dialog(), signs[i]);
            assertEquals(i + 1, add.conditionList.get(0).getCondition());
            assertEquals(signs[i], ((TextView) row(rv, "卧室温湿度").findViewById(R.id.tv_condition)).getText().toString());
        }

        // the value editor: stored as value x 100, the last kind reopened, values kept in range
        Intent hum = new Intent().putExtra("device", TEMP_HUM).putExtra("deviceStatus", "{\"hum\":9000}");
        // {"hum":9000} is shown as 90%. One tap on btn_add raises it one step to 91, stored as
        // 9100.
        TempHumConditionChooseActivity editor = open(TempHumConditionChooseActivity.class, hum);
        assertEquals("湿度 90%", text(editor, R.id.tv_value));
        tap(editor, R.id.btn_add);
        tap(decor(editor), "确定");
        assertEquals("{\"hum\":9100}", shadowOf(editor).getResultIntent().getStringExtra("deviceStatus"));
        Intent hot = new Intent().putExtra("device", TEMP_HUM).putExtra("deviceStatus", "{\"temp\":9900}");
        // The given 9900 lies above the 50 ℃ top. After one btn_add and a commit the stored value
        // is 5000, so the value was held at the top.
        editor = open(TempHumConditionChooseActivity.class, hot);
        tap(editor, R.id.btn_add); // already at the top, 50 ℃
        tap(decor(editor), "确定");
        assertEquals("{\"temp\":5000}", shadowOf(editor).getResultIntent().getStringExtra("deviceStatus"));
        // With no deviceStatus the editor starts on temperature at 26℃. Switching to "湿度" and
        // committing stores humidity 50%, that is 5000.
        editor = open(TempHumConditionChooseActivity.class, new Intent().putExtra("device", TEMP_HUM));
        assertEquals("温度 26℃", text(editor, R.id.tv_value));
        tap(decor(editor), "湿度");
        tap(decor(editor), "确定");
        assertEquals("{\"hum\":5000}", shadowOf(editor).getResultIntent().getStringExtra("deviceStatus"));
    }
}
