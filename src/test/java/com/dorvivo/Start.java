package com.dorvivo;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.dorvivo.standin.CommunityServer;
import com.dorvivo.standin.GatewayServer;
import com.eques.icvss.api.ICVSSInstanceCreator;
import com.eques.icvss.api.ICVSSUserInstance;
import com.iflytek.cloud.SpeechRecognizer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in servers on 127.0.0.1, then the app under Robolectric, from its Application
 * class and launcher activity, plays the host's part (starts the services the app starts, creates
 * the surfaces it shows, prints its toasts and notifications) and reads commands from standard
 * input (see README): what a person does, and what the devices and services around the app do.
 * Not a test: surefire's patterns do not match its name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    /**
     * Relative to the working directory; both main and run read it.
     */
    private static final String MANIFEST = "src/main/AndroidManifest.xml";
    /**
     * Activity controllers in back-stack order; the last one is the top, and follow pushes and
     * pops them.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Keyed by service class name, so a second start reaches the instance made by the first.
     */
    private final Map<String, Service> services = new HashMap<>();
    /**
     * Maps tag:id to the line last printed for that notification, so only new or changed
     * notifications print.
     */
    private final Map<String, String> notifications = new HashMap<>();
    /**
     * Compared by identity; a SurfaceView gets its surface callbacks once.
     */
    private final Set<View> surfaces = Collections.newSetFromMap(new IdentityHashMap<>());
    /**
     * How many of the shown toasts have been printed, which is also the index of the next one to
     * print.
     */
    private int toasts;
    /**
     * The start id for onStartCommand; the first start gets 1, and each later start gets one more.
     */
    private int starts;
    /**
     * Set by press and by drag, and reused by release and by every event of a drag, so their
     * events form one gesture.
     */
    private long downTime;
    /**
     * Kept so the online and offline commands can switch the gateways' reported state.
     */
    private GatewayServer gateway;

    public static void main(String[] args) throws Exception {
        String manifest = new String(Files.readAllBytes(new File(MANIFEST).toPath()), "UTF-8");
        // Both names come from the manifest; if either class cannot be loaded, the run ends with
        // status 1 before anything starts.
        for (String cls : new String[]{manifestValue(manifest, "<application[^>]*android:name=\"([^\"]+)\""), launcher(manifest)}) {
            try {
                Class.forName(cls);
            } catch (ClassNotFoundException e) {
                System.out.println("The app cannot start yet: " + cls + " is not in the build.");
                System.exit(1);
            }
        }
        // Running through JUnit makes RobolectricTestRunner set up the Android environment before
        // run executes; the exit status follows the result.
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) System.out.println("! " + failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private static String manifestValue(String manifest, String regex) {
        Matcher m = Pattern.compile(regex, Pattern.DOTALL).matcher(manifest);
        // Gives the first capture group of the first match, or an empty string when the pattern
        // does not match.
        return m.find() ? m.group(1) : "";
    }

    private static String launcher(String manifest) {
        // Matches only an activity whose android:name is its first attribute and whose first
        // intent-filter begins with the MAIN action.
        return manifestValue(manifest, "<activity android:name=\"([^\"]+)\"[^>]*>\\s*<intent-filter>\\s*<action android:name=\"android.intent.action.MAIN\"");
    }

    @Test
    public void run() throws Exception {
        String manifest = new String(Files.readAllBytes(new File(MANIFEST).toPath()), "UTF-8");
        @SuppressWarnings("unchecked")
        Class<? extends Activity> first = (Class<? extends Activity>) Class.forName(launcher(manifest));
        // The stand-in gateway and cloud server, and the settings that point the app at them.
        gateway = GatewayServer.start(GatewayServer.DEFAULT_SERVER_PORT, GatewayServer.DEFAULT_GATEWAY_PORT);
        CommunityServer community = CommunityServer.start(CommunityServer.DEFAULT_PORT).enableHttps(CommunityServer.DEFAULT_HTTPS_PORT);
        community.setGateway(gateway);
        // These are JVM-wide TLS settings, so the app's HTTPS connections can verify the community
        // server's certificate from its store.
        System.setProperty("javax.net.ssl.trustStore", community.getTrustStore());
        System.setProperty("javax.net.ssl.trustStorePassword", CommunityServer.TRUST_STORE_PASSWORD);
        // The person using the app answers the permission prompts with "allow".
        android.content.pm.PackageInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), android.content.pm.PackageManager.GET_PERMISSIONS);
        // Grants every permission the manifest requests, before any activity asks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(info.requestedPermissions);
        // commit writes synchronously, so the values are in place before the launcher activity is
        // created.
        RuntimeEnvironment.getApplication().getSharedPreferences("server_info", Context.MODE_PRIVATE).edit()
                .putString("host", "127.0.0.1").putInt("port", GatewayServer.DEFAULT_SERVER_PORT)
                .putString("scan_address", "127.0.0.1")
                .putString("update_host", "http://api.community.example/g/").commit();
        // setup takes the activity through create, start and resume; it becomes the bottom of the
        // stack.
        stack.add(Robolectric.buildActivity(first).setup());
        settle();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty()) continue;
            // Split into at most three parts, so the last keeps its spaces: "type et_name a b"
            // gives type, et_name and "a b".
            String[] p = line.split("\\s+", 3);
            try {
                // Any Throwable from a command is printed, and the loop goes on; only quit ends
                // it.
                if (!command(p)) break;
            } catch (Throwable t) {
                System.out.println("! " + t);
            }
            // Settles after every command, including a failed one, so its effects still reach the
            // screen and output.
            settle();
        }
    }

    /**
     * Returns false only for quit.
     */
    private boolean command(String[] p) throws Exception {
        switch (p[0]) {
            case "screen":
                System.out.println("== " + top().getClass().getName());
                // Each window gets a fresh counter, so wheel numbers restart per window, as
                // wheel() counts them.
                for (View root : roots()) dump(root, "", new int[1]);
                break;
            case "tap":
            case "longtap": {
                // The first and second arguments are rejoined, so a key may contain spaces.
                View v = find(arg(p, 1) + (p.length > 2 ? " " + p[2] : ""));
                if (v == null) { System.out.println("! no view: " + p[1]); break; }
                boolean done = p[0].equals("tap") ? click(v) : longClick(v);
                System.out.println(done ? "tapped " + describe(v) : "! nothing handled the tap on " + describe(v));
                break;
            }
            case "type": {
                View v = find(arg(p, 1));
                if (!(v instanceof EditText)) { System.out.println("! no text field: " + p[1]); break; }
                ((EditText) v).setText(p.length > 2 ? p[2] : "");
                System.out.println("typed into " + describe(v));
                break;
            }
            case "press":
            case "release": {
                boolean at = p.length > 2 && p[2].matches("[0-9.]+ [0-9.]+"); // a point of the view, as fractions of its width and height
                // When the third part is not a point, it belongs to the key.
                View v = find(arg(p, 1) + (p.length > 2 && !at ? " " + p[2] : ""));
                if (v == null) { System.out.println("! no view: " + p[1]); break; }
                // Only a press starts a new gesture time; release reuses it.
                if (p[0].equals("press")) downTime = SystemClock.uptimeMillis();
                v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight()), true); // as a person, scroll the page until the view shows
                float[] point = center(v);
                if (at) {
                    // A fraction of 0.5 is the centre; for a view 200 wide, 0.25 moves the point
                    // 50 px left of the centre.
                    point[0] += (Float.parseFloat(p[2].split(" ")[0]) - 0.5f) * v.getWidth();
                    point[1] += (Float.parseFloat(p[2].split(" ")[1]) - 0.5f) * v.getHeight();
                }
                // Dispatched from the window's root, so parents get the chance to intercept it, as
                // on a screen.
                touch(v.getRootView(), p[0].equals("press") ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP, point);
                System.out.println(p[0] + (p[0].equals("press") ? "ed " : "d ") + describe(v));
                break;
            }
            case "pick": {
                // The key is an id name or a wheel number as screen shows it.
                View v = wheel(arg(p, 1));
                if (v == null) { System.out.println("! no picker: " + p[1]); break; }
                pick(v, arg(p, 2));
                System.out.println("picked " + describe(v));
                break;
            }
            case "drag": {
                View v = find(arg(p, 1));
                // The rest of the line holds the two positions, as "from to".
                String[] to = arg(p, 2).split("\\s+");
                if (!(v instanceof RecyclerView) || to.length < 2) { System.out.println("! drag <list> <from> <to>"); break; }
                drag((RecyclerView) v, Integer.parseInt(to[0]), Integer.parseInt(to[1]));
                break;
            }
            case "hear": // what the microphone hears from now on
                // Without text, null is passed.
                SpeechRecognizer.setHeardText(p.length > 1 ? arg(p, 1) + (p.length > 2 ? " " + p[2] : "") : null);
                System.out.println("the microphone hears \"" + (p.length > 1 ? p[1] + (p.length > 2 ? " " + p[2] : "") : "") + '"');
                break;
            case "push": { // the push service shows a notification, and the person opens it
                // At most three fields, so a | inside the extras stays in them; missing summary
                // and extras are sent empty.
                String[] f = (arg(p, 1) + (p.length > 2 ? " " + p[2] : "")).split("\\s*\\|\\s*", 3);
                Context app = RuntimeEnvironment.getApplication();
                // The receive broadcast is handled and settled before the opened broadcast is
                // sent.
                for (String action : new String[]{MessageReceiver.ACTION_RECEIVE, MessageReceiver.ACTION_NOTIFICATION_OPENED}) {
                    app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()).putExtra(MessageReceiver.EXTRA_TITLE, f[0])
                            .putExtra(MessageReceiver.EXTRA_SUMMARY, f.length > 1 ? f[1] : "").putExtra(MessageReceiver.EXTRA_EXTRA_MAP, f.length > 2 ? f[2] : ""));
                    settle();
                }
                System.out.println("push opened: " + f[0]);
                break;
            }
            case "offline":
            case "online":
                gateway.setOnline(p[0].equals("online"));
                System.out.println("the cloud reports the gateways " + p[0]);
                break;
            case "ring": {
                // Null until the app has created its instance.
                ICVSSUserInstance catEyes = ICVSSInstanceCreator.current();
                if (catEyes == null) { System.out.println("! the app is not connected to the cat-eye cloud"); break; }
                // Without an argument, the default device id rings.
                catEyes.ring(p.length > 1 ? p[1] : ICVSSUserInstance.DEVICE_BID);
                System.out.println("the cat eye " + (p.length > 1 ? p[1] : ICVSSUserInstance.DEVICE_BID) + " rings");
                break;
            }
            case "back":
                back();
                break;
            case "wait":
                // The wait runs in real time in 50 ms steps; each step advances the main looper by
                // the same 50 ms, so server threads and the app's clock keep pace, and pages and
                // toasts appear during the wait.
                long end = System.currentTimeMillis() + (long) (Double.parseDouble(arg(p, 1)) * 1000);
                while (System.currentTimeMillis() < end) {
                    Thread.sleep(50);
                    shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                    follow();
                    observe();
                }
                break;
            case "scroll": {
                View v = find(arg(p, 1));
                int to = Integer.parseInt(arg(p, 2));
                // The number is an adapter position for a RecyclerView, a selection for an
                // AbsListView, and otherwise a vertical pixel offset.
                if (v instanceof androidx.recyclerview.widget.RecyclerView) ((androidx.recyclerview.widget.RecyclerView) v).scrollToPosition(to);
                else if (v instanceof android.widget.AbsListView) ((android.widget.AbsListView) v).setSelection(to);
                else if (v != null) v.scrollTo(0, to);
                System.out.println(v == null ? "! no view: " + p[1] : "scrolled " + describe(v));
                break;
            }
            case "shot":
                shot(arg(p, 1));
                break;
            case "camera": {
                String text = arg(p, 1) + (p.length > 2 ? " " + p[2] : "");
                System.out.println(camera(top(), text) ? "the camera saw a QR code of " + text : "! no open camera");
                break;
            }
            case "quit":
                return false;
            default:
                // Any unknown word prints the command list.
                System.out.println("! commands: screen, tap <id|text>, longtap <id|text>, type <id> <text>, scroll <id> <position>, press <id|text>, release <id|text>, "
                        + "pick <id|n> <value>, drag <list> <from> <to>, hear <text>, push <title> | <summary> | <extras>, offline, online, ring [bid], camera <text>, back, wait <s>, shot <file.png>, quit");
        }
        return true;
    }

    private static String arg(String[] p, int i) {
        // The loop catches this and prints it as a failed command.
        if (p.length <= i) throw new IllegalArgumentException("missing argument");
        return p[i];
    }

    private Activity top() {
        // The last controller; it throws when the stack is empty.
        return stack.get(stack.size() - 1).get();
    }

    /** Runs the main looper, then opens started activities and closes finished ones. */
    private void settle() throws Exception {
        // Each follow call does one step, such as starting a service, opening a page or closing
        // one; up to 20 are taken, and the loop stops as soon as a call reports nothing done.
        for (int i = 0; i < 20 && follow(); i++) { }
        ShadowLooper.idleMainLooper();
        observe();
    }

    /** Prints new toasts and notifications, and gives each shown SurfaceView its surface, as a display would. */
    private void observe() throws Exception {
        // The shown-toast list only grows, so printing from the saved index on prints each toast
        // once.
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toasts < shown.size(); toasts++) {
            // The text is read from the shadow's private field; when it is null and the toast has
            // its own view, that view's text is printed instead.
            Field text = ShadowToast.class.getDeclaredField("text");
            text.setAccessible(true);
            Object t = text.get(Shadow.extract(shown.get(toasts)));
            System.out.println("toast \"" + (t != null || shown.get(toasts).getView() == null ? t : texts(shown.get(toasts).getView())) + '"');
        }
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // All active notifications are read on every call; put returns the previous line, so an
        // unchanged one stays quiet.
        for (StatusBarNotification n : shadowOf(nm).getActiveNotifications()) {
            String s = "notification \"" + n.getNotification().extras.get(Notification.EXTRA_TITLE) + "\" \"" + n.getNotification().extras.get(Notification.EXTRA_TEXT) + '"';
            if (!s.equals(notifications.put(n.getTag() + ":" + n.getId(), s))) System.out.println(s);
        }
        // roots() consults the top activity, so nothing is scanned when the stack is empty.
        for (View root : stack.isEmpty() ? new ArrayList<View>() : roots()) surfaces(root);
    }

    private void surfaces(View v) {
        // Hidden subtrees are skipped; a SurfaceView that shows later gets its surface then.
        if (!v.isShown()) return;
        // add is false for a view seen before, so each SurfaceView's callbacks run once, created
        // and then changed, with the view's size.
        if (v instanceof SurfaceView && surfaces.add(v)) {
            for (android.view.SurfaceHolder.Callback c : shadowOf((SurfaceView) v).getFakeSurfaceHolder().getCallbacks()) {
                c.surfaceCreated(((SurfaceView) v).getHolder());
                c.surfaceChanged(((SurfaceView) v).getHolder(), PixelFormat.RGBA_8888, v.getWidth(), v.getHeight());
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) surfaces(((ViewGroup) v).getChildAt(i));
        }
    }

    /**
     * Returns true when it did something that may lead to more, so settle calls it again; services
     * come first, then started activities, then closed ones.
     */
    private boolean follow() {
        ShadowLooper.idleMainLooper();
        if (stack.isEmpty()) return false;
        Activity act = top();
        // Takes one started service per call.
        Intent service = shadowOf(act.getApplication()).getNextStartedService();
        if (service != null) {
            startService(service);
            return true;
        }
        ShadowActivity sa = shadowOf(act);
        Intent next = sa.getNextStartedActivity();
        // Falls back to starts made through the application context.
        if (next == null) next = shadowOf(act.getApplication()).getNextStartedActivity();
        // An implicit intent is resolved; if it leads outside the app, it is printed and dropped,
        // since it was already taken off the queue.
        if (next != null && next.getComponent() == null) {
            ResolveInfo found = act.getPackageManager().resolveActivity(next, 0);
            if (found == null || !found.activityInfo.packageName.equals(act.getPackageName())) {
                System.out.println("-> outside the app: " + next);
                return true;
            }
            next.setClassName(act.getPackageName(), found.activityInfo.name);
        }
        if (next != null && next.getComponent() != null) {
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                // A singleTop activity started while it is on top gets the intent instead of a new
                // instance.
                if (cls == act.getClass() && act.getPackageManager().getActivityInfo(next.getComponent(), 0).launchMode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TOP) {
                    stack.get(stack.size() - 1).newIntent(next); // singleTop, already on top: it gets the new intent
                    System.out.println("-> " + cls.getName() + " (on top: new intent)");
                    return true;
                }
                // The current top is paused and stopped before the new one is set up above it.
                stack.get(stack.size() - 1).pause().stop();
                stack.add(Robolectric.buildActivity(cls, next).setup());
                System.out.println("-> " + cls.getName());
            } catch (ClassNotFoundException | android.content.pm.PackageManager.NameNotFoundException e) {
                System.out.println("! not in the build: " + next.getComponent().getClassName());
            }
            return true;
        }
        // Scans from the top down and handles only the first finishing or destroyed activity per
        // call.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            if (a.isFinishing() || a.isDestroyed()) {
                ActivityController<? extends Activity> c = stack.remove(i);
                if (!a.isDestroyed()) c.pause().stop().destroy();
                System.out.println("<- " + a.getClass().getName() + " closed");
                // After removal, i equals the size only if the closed one was the top; the new top
                // then gets its result and is restarted and resumed.
                if (i > 0 && i == stack.size()) {
                    try {
                        shadowOf(stack.get(i - 1).get()).receiveResult(a.getIntent(), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                    } catch (RuntimeException notForResult) {
                        // started without startActivityForResult
                    }
                    stack.get(i - 1).restart().resume();
                }
                if (stack.isEmpty()) System.out.println("(no activity left)");
                // True unless the stack is empty, so settle looks for further closings.
                return !stack.isEmpty();
            }
        }
        return false;
    }

    /** Creates and starts a service the app started, as Android would (once created, later starts reach the same one). */
    private void startService(Intent intent) {
        // An implicit intent is resolved to a service class through the package manager.
        String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                : RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0).serviceInfo.name;
        try {
            Service service = services.get(name);
            if (service == null) {
                @SuppressWarnings("unchecked")
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(name);
                // Built and created only on the first start.
                service = Robolectric.buildService(cls, intent).create().get();
                services.put(name, service);
                System.out.println("-> service " + name);
            }
            // Every start, including the first, reaches onStartCommand with the next start id.
            service.onStartCommand(intent, 0, ++starts);
        } catch (ClassNotFoundException e) {
            System.out.println("! not in the build: " + name);
        }
    }

    /** Every window on screen, bottom first: the top activity, dialogs, popups. */
    @SuppressWarnings("unchecked")
    private List<View> roots() throws Exception {
        // WindowManagerGlobal is read by reflection; its mViews holds the root of every added
        // window in the order added, bottom first.
        Class<?> g = Class.forName("android.view.WindowManagerGlobal");
        Object global = g.getMethod("getInstance").invoke(null);
        Field f = g.getDeclaredField("mViews");
        f.setAccessible(true);
        List<View> out = new ArrayList<>();
        for (View v : new ArrayList<>((List<View>) f.get(global))) {
            // Keeps visible, attached windows that are not behind the top activity.
            if (v.getVisibility() == View.VISIBLE && v.isAttachedToWindow() && !behind(v)) out.add(v);
        }
        return out;
    }

    /** Windows of activities other than the top one (under it, or closed): not on screen. */
    private boolean behind(View root) {
        for (int i = 0; i < stack.size() - 1; i++) {
            // The decor view of any activity below the top.
            if (stack.get(i).get().getWindow().getDecorView() == root) return true;
        }
        Context c = root.getContext();
        while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
        return c instanceof Activity && c != top();
    }

    private static String describe(View v) {
        StringBuilder s = new StringBuilder(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                // A name lookup for an id not in the resources throws; the id is then left out.
                s.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Exception ignored) {
            }
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            // A hint shows only when the text is empty; newlines are escaped, so each view stays
            // on one output line.
            if (t.length() == 0 && ((TextView) v).getHint() != null) s.append(" hint=\"").append(((TextView) v).getHint()).append('"');
            else if (t.length() > 0) s.append(" \"").append(t.toString().replace("\n", "\\n")).append('"');
        }
        if (v instanceof CompoundButton) s.append(((CompoundButton) v).isChecked() ? " [on]" : " [off]");
        if (v.isSelected()) s.append(" [selected]");
        if (v instanceof WebView) s.append(" url=").append(((WebView) v).getUrl());
        // The shown label, not the raw value.
        if (v instanceof NumberPicker) s.append(" =").append(shown((NumberPicker) v, ((NumberPicker) v).getValue()));
        if (v instanceof TimePicker) s.append(String.format(" =%02d:%02d", ((TimePicker) v).getHour(), ((TimePicker) v).getMinute()));
        // DatePicker months start at 0, so one is added for display.
        if (v instanceof DatePicker) s.append(String.format(" =%d-%02d-%02d", ((DatePicker) v).getYear(), ((DatePicker) v).getMonth() + 1, ((DatePicker) v).getDayOfMonth()));
        if (!v.isEnabled()) s.append(" (disabled)");
        return s.toString();
    }

    private static void dump(View v, String indent, int[] wheels) {
        if (v.getVisibility() != View.VISIBLE) return;
        // A picker prints as one line with its wheel number, and its inner views are not listed.
        System.out.println(indent + describe(v) + (picker(v) ? " [wheel " + wheels[0]++ + "]" : ""));
        if (!picker(v)) {
            for (View c : children(v)) dump(c, indent + "  ", wheels);
        }
    }

    private static List<View> children(View v) {
        List<View> children = new ArrayList<>();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) children.add(((ViewGroup) v).getChildAt(i));
        // Rows in a RecyclerView are sorted by their y position so they print top to bottom.
        if (v instanceof RecyclerView) children.sort((a, b) -> Float.compare(a.getY(), b.getY())); // rows in the order they are shown
        return children;
    }

    private static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder s = new StringBuilder();
        // Concatenates every TextView's text in the subtree, without separators.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) s.append(texts(((ViewGroup) v).getChildAt(i)));
        return s.toString();
    }

    /** The top-most shown view whose id name, text or hint is the key (exactly, else text containing it). */
    private View find(String key) throws Exception {
        List<View> roots = roots();
        Matcher nth = Pattern.compile("(.+)\\[(\\d+)]").matcher(key);
        if (nth.matches()) { // key[n]: the n-th of the shown views with that id name, text or hint, in the order `screen` lists them
            List<View> all = new ArrayList<>();
            for (View root : roots) all(root, nth.group(1), all);
            // Only exact matches count, numbered from 0; an index past the end gives null.
            return Integer.parseInt(nth.group(2)) < all.size() ? all.get(Integer.parseInt(nth.group(2))) : null;
        }
        // The exact pass covers all windows, top-most first, before the containing-text pass, so
        // an exact match in a lower window beats a partial one above.
        for (int exact = 1; exact >= 0; exact--) {
            for (int i = roots.size() - 1; i >= 0; i--) {
                View v = find(roots.get(i), key, exact == 1);
                if (v != null) return v;
            }
        }
        return null;
    }

    private static View find(View v, String key, boolean exact) {
        if (!v.isShown()) return null;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Children are tried last first, those drawn on top, and before the group itself, so
            // the deepest match wins.
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View f = find(g.getChildAt(i), key, exact);
                if (f != null) return f;
            }
        }
        return matches(v, key, exact) ? v : null;
    }

    private static void all(View v, String key, List<View> out) {
        if (!v.isShown()) return;
        // Walks in the same child order that dump prints, so key[n] numbers match screen.
        if (matches(v, key, true)) out.add(v);
        for (View c : children(v)) all(c, key, out);
    }

    private static boolean matches(View v, String key, boolean exact) {
        String id = "";
        if (v.getId() != View.NO_ID) {
            try {
                id = v.getResources().getResourceEntryName(v.getId());
            } catch (Exception ignored) {
            }
        }
        String text = v instanceof TextView ? ((TextView) v).getText().toString() : "";
        String hint = v instanceof TextView && ((TextView) v).getHint() != null ? ((TextView) v).getHint().toString() : "";
        // An exact match compares id name, text or hint; otherwise, only a non-empty text
        // containing the key matches.
        return exact ? key.equals(id) || key.equals(text) || key.equals(hint) : !text.isEmpty() && text.contains(key);
    }

    private static boolean click(View v) {
        // a view that handles no click itself: the person taps what is clickable inside it
        View inner = v instanceof ViewGroup && !(v.getParent() instanceof AdapterView) && !(v.isClickable() && v.hasOnClickListeners()) ? clickable((ViewGroup) v) : null;
        if (inner != null) return inner.performClick();
        // Otherwise walks up from the view: a row of an AdapterView gets an item click at its
        // position; a clickable view with a listener is clicked; a clickable view without one is
        // clicked, and the walk continues when that reports nothing handled.
        for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
            if (c.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) c.getParent();
                int pos = list.getPositionForView(c);
                return list.performItemClick(c, pos, list.getItemIdAtPosition(pos));
            }
            if (c.isClickable() && c.hasOnClickListeners()) return c.performClick();
            if (c.isClickable() && c.performClick()) return true;
        }
        return false;
    }

    private static View clickable(ViewGroup g) {
        // Depth first in child order, over shown views only; the first clickable view with a
        // listener is returned.
        for (int i = 0; i < g.getChildCount(); i++) {
            View c = g.getChildAt(i);
            if (!c.isShown()) continue;
            if (c.isClickable() && c.hasOnClickListeners()) return c;
            View f = c instanceof ViewGroup ? clickable((ViewGroup) c) : null;
            if (f != null) return f;
        }
        return null;
    }

    private static boolean longClick(View v) {
        for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
            // Walks up to the first long-clickable view that reports the long click handled.
            if (c.isLongClickable() && c.performLongClick()) return true;
        }
        return false;
    }

    private static float[] center(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Window coordinates, the same space as events dispatched from the window's root.
        return new float[]{at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f};
    }

    /** A finger's touch event at that point of the window, dispatched from the window's root as the screen would. */
    private void touch(View root, int action, float[] at) {
        // The down time is the gesture's, and the event time is now; metaState is 0.
        MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, at[0], at[1], 0);
        root.dispatchTouchEvent(e);
        e.recycle();
    }

    private static boolean picker(View v) {
        return v instanceof NumberPicker || v instanceof TimePicker || v instanceof DatePicker;
    }

    /** The picker with that id name, or the n-th picker (as `screen` numbers them) of the top-most window that has one. */
    private View wheel(String key) throws Exception {
        // A key that is not a number is looked up like any view.
        if (!key.matches("\\d+")) return find(key);
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            List<View> found = new ArrayList<>();
            pickers(roots.get(i), found);
            // Only the top-most window that holds a picker is searched; an index past its pickers
            // gives null.
            if (!found.isEmpty()) return Integer.parseInt(key) < found.size() ? found.get(Integer.parseInt(key)) : null;
        }
        return null;
    }

    private static void pickers(View v, List<View> out) {
        // Stops at a picker, so the fields inside a TimePicker or DatePicker are not counted as
        // wheels of their own.
        if (v.getVisibility() != View.VISIBLE) return;
        if (picker(v)) out.add(v);
        else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) pickers(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private static String shown(NumberPicker w, int value) {
        // Displayed values are indexed from the minimum: with a minimum of 1, value 3 shows entry
        // 2.
        if (w.getDisplayedValues() != null) return w.getDisplayedValues()[value - w.getMinValue()];
        try {
            // The formatter is private, so it is read by reflection; without one, the number is
            // shown as is.
            Field f = NumberPicker.class.getDeclaredField("mFormatter");
            f.setAccessible(true);
            NumberPicker.Formatter format = (NumberPicker.Formatter) f.get(w);
            return format != null ? format.format(value) : String.valueOf(value);
        } catch (ReflectiveOperationException e) {
            return String.valueOf(value);
        }
    }

    /** Turns a picker as a person would: a wheel to the entry shown as the value (or that number), a time to HH:mm, a date to yyyy-MM-dd. */
    private static void pick(View v, String value) throws Exception {
        if (v instanceof TimePicker) {
            String[] hm = value.split(":");
            ((TimePicker) v).setHour(Integer.parseInt(hm[0]));
            ((TimePicker) v).setMinute(Integer.parseInt(hm[1]));
        } else if (v instanceof DatePicker) {
            String[] ymd = value.split("-");
            ((DatePicker) v).updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
        } else {
            NumberPicker w = (NumberPicker) v;
            int to = Integer.MIN_VALUE;
            // The first value whose shown label equals the input; with a "%02d" formatter, "05"
            // selects 5. With no label match, the input is parsed as a number.
            for (int i = w.getMinValue(); i <= w.getMaxValue() && to == Integer.MIN_VALUE; i++) {
                if (shown(w, i).equals(value)) to = i;
            }
            // The internal setter with notify set to true fires the picker's value-change
            // listener, as turning it by hand would; setValue would not.
            java.lang.reflect.Method turn = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
            turn.setAccessible(true);
            turn.invoke(w, to != Integer.MIN_VALUE ? to : Integer.parseInt(value), true);
        }
    }

    /** Presses the row's drag handle (the view in it that listens to touches) and moves the finger onto the other row, then lets go. */
    private void drag(RecyclerView list, int from, int to) throws Exception {
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(from);
        RecyclerView.ViewHolder target = list.findViewHolderForAdapterPosition(to);
        // Both rows must be laid out; otherwise nothing is dragged.
        if (row == null || target == null) { System.out.println("! rows " + from + " and " + to + " are not both shown"); return; }
        // The first view in the row with a touch listener, or the row itself if there is none.
        View handle = touchable(row.itemView);
        float[] at = center(handle != null ? handle : row.itemView);
        // the finger ends where the row's top passes the other row's top by a little, so the rows swap
        float[] end = {at[0], at[1] + target.itemView.getTop() - row.itemView.getTop() + Math.signum(to - from) * 4};
        View root = list.getRootView();
        // The drag is a gesture of its own.
        downTime = SystemClock.uptimeMillis();
        // frames come as the clock passes them, as on a display (the list scrolls by itself while a dragged row is at its edge)
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        try {
            touch(root, MotionEvent.ACTION_DOWN, at);
            // Twenty moves, 20 ms apart, each covering one twentieth of the distance, so the
            // finger travels for 400 ms.
            for (int i = 1; i <= 20; i++) {
                shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                touch(root, MotionEvent.ACTION_MOVE, new float[]{at[0], at[1] + (end[1] - at[1]) * i / 20});
            }
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            touch(root, MotionEvent.ACTION_UP, end);
            // After the finger lifts, the looper runs 500 ms more, letting the list settle before
            // the result is read.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        } finally {
            // Restored even when a step throws, so later idles run frames as before.
            org.robolectric.shadows.ShadowChoreographer.setPaused(false);
        }
        System.out.println("dragged row " + from + " to " + to + " of " + describe(list));
    }

    private static View touchable(View v) throws Exception {
        // The listener holder is a private View field that stays null until some listener is set.
        Field info = View.class.getDeclaredField("mListenerInfo");
        info.setAccessible(true);
        Object listeners = info.get(v);
        if (listeners != null) {
            Field touch = listeners.getClass().getDeclaredField("mOnTouchListener");
            touch.setAccessible(true);
            // The view itself is checked before its children, depth first.
            if (touch.get(listeners) != null) return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = touchable(((ViewGroup) v).getChildAt(i));
            if (f != null) return f;
        }
        return null;
    }

    private void back() throws Exception {
        List<View> roots = roots();
        // the key goes to the top-most window that takes focus (a popup that takes none lets it through)
        while (!roots.isEmpty() && roots.get(roots.size() - 1).getLayoutParams() instanceof android.view.WindowManager.LayoutParams
                && (((android.view.WindowManager.LayoutParams) roots.get(roots.size() - 1).getLayoutParams()).flags & android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0) {
            roots.remove(roots.size() - 1);
        }
        View topRoot = roots.isEmpty() ? null : roots.get(roots.size() - 1);
        // A dialog's or popup's window gets the back key as a key down and then a key up;
        // otherwise, the top activity handles it.
        if (topRoot != null && topRoot != top().getWindow().getDecorView()) {
            topRoot.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            topRoot.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else {
            top().onBackPressed();
        }
    }

    /** Hands the activity's open camera a preview frame (its size and format) holding a QR code of the text; tests use it too. */
    static boolean camera(Activity a, String text) throws Exception {
        // Only fields declared by the activity's own class are searched; the first non-null Camera
        // gets the frame.
        for (Field f : a.getClass().getDeclaredFields()) {
            f.setAccessible(true);
            if (f.getType() != android.hardware.Camera.class || f.get(a) == null) continue;
            android.hardware.Camera camera = (android.hardware.Camera) f.get(a);
            android.hardware.Camera.Parameters params = camera.getParameters();
            android.hardware.Camera.Size size = params.getPreviewSize();
            // The buffer is sized from the preview's bits per pixel: a 640x480 preview in a 12-bit
            // format takes 460800 bytes.
            byte[] frame = new byte[size.width * size.height * android.graphics.ImageFormat.getBitsPerPixel(params.getPreviewFormat()) / 8];
            java.util.Arrays.fill(frame, (byte) 128); // neutral chroma; the luminance plane comes first
            // The QR code is encoded at the full preview size, one module cell per pixel.
            com.google.zxing.common.BitMatrix qr = new com.google.zxing.qrcode.QRCodeWriter().encode(text, com.google.zxing.BarcodeFormat.QR_CODE, size.width, size.height);
            // Pixel i lies at x = i % width and y = i / width; dark modules get luminance 16 and
            // light ones 235.
            for (int i = 0; i < size.width * size.height; i++) frame[i] = (byte) (qr.get(i % size.width, i / size.width) ? 16 : 235);
            // The frame is delivered through the preview callback the app registered.
            shadowOf(camera).invokePreviewCallback(frame);
            return true;
        }
        // False when the activity holds no open camera.
        return false;
    }

    private void shot(String file) throws Exception {
        View decor = top().getWindow().getDecorView();
        // The canvas takes the top activity's size, at least 1x1, and is filled white.
        Bitmap b = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.WHITE);
        // Windows are drawn bottom first at their screen offsets, so dialogs and popups land over
        // the page.
        for (View root : roots()) {
            int[] at = new int[2];
            root.getLocationOnScreen(at);
            c.save();
            c.translate(at[0], at[1]);
            root.draw(c);
            c.restore();
        }
        try (FileOutputStream o = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("wrote " + file);
    }
}
