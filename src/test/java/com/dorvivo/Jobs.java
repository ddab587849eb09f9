package com.dorvivo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvivo.smart_community.ui.ZN_SplashActivity;
import com.dorvivo.standin.CommunityServer;
import com.dorvivo.standin.GatewayServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: the stand-ins on 127.0.0.1 and the way from the launcher into the app's screens. */
public class Jobs {
    public final GatewayServer gateway;
    public final CommunityServer community;

    /** Starts the stand-ins, grants the app's permissions and writes the "server_info" settings. */
    public Jobs() throws Exception {
        // each test has a new Application: clear what the app keeps in static fields from an earlier test in this JVM
        clear(com.fentezo.baselib.utils.CommonUtils.class, null, "application");
        clear(com.fentezo.baselib.bwconnection.BwConnectionManager.class, com.fentezo.baselib.BwSDK.getBwConnection(), "reportListeners");
        clear(com.fentezo.uilibs.utils.ActivityManager.class, com.fentezo.uilibs.utils.ActivityManager.getInstance(), "activities");
        gateway = GatewayServer.start(0, 0);
        community = CommunityServer.start(CommunityServer.DEFAULT_PORT);
        community.setGateway(gateway);
        android.content.pm.PackageInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), android.content.pm.PackageManager.GET_PERMISSIONS);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(info.requestedPermissions);
        RuntimeEnvironment.getApplication().getSharedPreferences("server_info", Context.MODE_PRIVATE).edit()
                .putString("host", "127.0.0.1").putInt("port", gateway.getServerPort())
                .putString("scan_address", "127.0.0.1")
                .putString("update_host", "http://api.community.example/g/").commit();
    }

    private static void clear(Class<?> cls, Object owner, String name) throws Exception {
        java.lang.reflect.Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        Object v = f.get(owner);
        if (v instanceof java.util.Map) ((java.util.Map<?, ?>) v).clear();
        else if (v instanceof java.util.Collection) ((java.util.Collection<?>) v).clear();
        else f.set(owner, null);
    }

    public void stop() {
        community.stop();
        gateway.stop();
    }

    /** Runs the main looper while that much real time passes. */
    public static void idle(double seconds) throws Exception {
        for (int i = 0; i < seconds * 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Runs the main looper until the condition holds, at most that many seconds. */
    public static void until(Callable<Boolean> condition, int seconds) throws Exception {
        for (int i = 0; i < seconds * 10 && !condition.call(); i++) idle(0.1);
        if (!condition.call()) throw new AssertionError("still not so after " + seconds + " s; shown: " + texts());
    }

    /** Runs the main looper until the activity starts another one, and opens that one. */
    public static Activity next(Activity from, int seconds) throws Exception {
        for (int i = 0; i < seconds * 10; i++) {
            idle(0.1);
            Intent intent = shadowOf(from).getNextStartedActivity();
            if (intent != null) {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                return Robolectric.buildActivity(cls, intent).setup().get();
            }
        }
        throw new AssertionError("nothing started from " + from.getClass().getSimpleName());
    }

    /** Launcher, consent, password login: the community main screen (ZN_MainActivity). */
    public Activity login(String phone) throws Exception {
        Activity splash = Robolectric.buildActivity(ZN_SplashActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAgree).performClick();
        Activity login = next(splash, 6);
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(GatewayServer.DEFAULT_PWD);
        login.findViewById(R.id.btn_login).performClick();
        Activity main = next(login, 10);
        assertEquals("ZN_MainActivity", main.getClass().getSimpleName());
        return main;
    }

    /** From the launcher to the smart-home screen (MainActivity) once it shows the gateway's name. */
    public MainActivity smartHome(String phone) throws Exception {
        Activity main = login(phone);
        idle(5); // the main screen logs in to the cloud server and the gateway
        main.findViewById(R.id.llSmartHome).performClick();
        MainActivity smartHome = (MainActivity) next(main, 10);
        TextView gatewayName = smartHome.findViewById(R.id.tv_gateway_name);
        until(() -> "我的网关".contentEquals(gatewayName.getText()), 10);
        return smartHome;
    }

    /** The top-most shown view (activities, dialogs, popups) whose id name or text is that, or null. */
    @SuppressWarnings("unchecked")
    public static android.view.View find(String idOrText) throws Exception {
        Class<?> g = Class.forName("android.view.WindowManagerGlobal");
        java.lang.reflect.Field f = g.getDeclaredField("mViews");
        f.setAccessible(true);
        java.util.List<android.view.View> roots = new java.util.ArrayList<>((java.util.List<android.view.View>) f.get(g.getMethod("getInstance").invoke(null)));
        for (int i = roots.size() - 1; i >= 0; i--) {
            android.view.View v = find(roots.get(i), idOrText);
            if (v != null) return v;
        }
        return null;
    }

    private static android.view.View find(android.view.View v, String key) {
        if (v.getVisibility() != android.view.View.VISIBLE) return null;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) v;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                android.view.View found = find(group.getChildAt(i), key);
                if (found != null) return found;
            }
        }
        boolean id = false;
        try {
            id = v.getId() != android.view.View.NO_ID && key.equals(v.getResources().getResourceEntryName(v.getId()));
        } catch (RuntimeException ignored) {
        }
        return id || (v instanceof TextView && key.contentEquals(((TextView) v).getText())) ? v : null;
    }

    /** Clicks the view find() gives (its nearest clickable parent for a plain label) and runs the looper. */
    public static void tap(String idOrText) throws Exception {
        android.view.View v = find(idOrText);
        if (v == null) throw new AssertionError("no view: " + idOrText + " among " + texts());
        while (!v.isClickable() && v.getParent() instanceof android.view.View) v = (android.view.View) v.getParent();
        v.performClick();
        idle(0.2);
    }

    /** Types into the field find() gives. */
    public static void type(String id, String text) throws Exception {
        ((EditText) find(id)).setText(text);
    }

    /** Drops the SDK's connections and destroys the activities still alive, so neither outlives the test. */
    @SuppressWarnings("unchecked")
    public static void closeApp() throws Exception {
        com.fentezo.baselib.bwconnection.BwConnectionManager.getInstance().releaseGwConnection();
        com.fentezo.baselib.bwconnection.BwConnectionManager.getInstance().disconnect();
        java.lang.reflect.Field f = com.fentezo.uilibs.utils.ActivityManager.class.getDeclaredField("activities");
        f.setAccessible(true);
        for (Activity a : new java.util.ArrayList<>((java.util.List<Activity>) f.get(com.fentezo.uilibs.utils.ActivityManager.getInstance()))) {
            try {
                if (!a.isDestroyed()) androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(a);
            } catch (RuntimeException ignored) {
                // its own teardown failed; the next test starts anyway
            }
        }
    }

    /** The texts shown now, top-most window first (for failure messages). */
    @SuppressWarnings("unchecked")
    public static String texts() throws Exception {
        Class<?> g = Class.forName("android.view.WindowManagerGlobal");
        java.lang.reflect.Field f = g.getDeclaredField("mViews");
        f.setAccessible(true);
        java.util.List<android.view.View> roots = new java.util.ArrayList<>((java.util.List<android.view.View>) f.get(g.getMethod("getInstance").invoke(null)));
        StringBuilder out = new StringBuilder();
        for (int i = roots.size() - 1; i >= 0; i--) texts(roots.get(i), out.append(" | "));
        return out.toString();
    }

    private static void texts(android.view.View v, StringBuilder out) {
        if (v.getVisibility() != android.view.View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.append(((TextView) v).getText()).append(", ");
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) texts(((android.view.ViewGroup) v).getChildAt(i), out);
        }
    }

    /** Finishes and destroys the activity, so its windows leave the screen. */
    public static void closeActivity(Activity activity) {
        activity.finish();
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(activity);
    }

    /** Stops the activity and brings it back to the front, as when the screen opened above it closes. */
    public static void comeBack(Activity activity) {
        android.app.Instrumentation in = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        in.callActivityOnStop(activity);
        in.callActivityOnRestart(activity);
        in.callActivityOnStart(activity);
    }

    /** Sets a picker wheel ("日", "时" ...) of the shown time picker as a user turning it would. */
    public static void turn(String label, int value) throws Exception {
        android.view.ViewGroup row = (android.view.ViewGroup) find(label).getParent();
        int at = row.indexOfChild(find(label)) - 1;
        android.widget.NumberPicker wheel = (android.widget.NumberPicker) row.getChildAt(at);
        java.lang.reflect.Field f = android.widget.NumberPicker.class.getDeclaredField("mOnValueChangeListener");
        f.setAccessible(true);
        int old = wheel.getValue();
        wheel.setValue(value);
        ((android.widget.NumberPicker.OnValueChangeListener) f.get(wheel)).onValueChange(wheel, old, value);
    }
}
