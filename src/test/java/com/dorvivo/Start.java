package com.dorvivo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import com.dorvivo.standin.CommunityServer;
import com.dorvivo.standin.GatewayServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in servers on 127.0.0.1, then the app under Robolectric, from its Application
 * class and launcher activity, and reads
 * commands from standard input: screen, tap, longtap, type, back, wait, shot, quit (see README).
 * Not a test: surefire's patterns do not match its name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    private static final String MANIFEST = "src/main/AndroidManifest.xml";
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        String manifest = new String(Files.readAllBytes(new File(MANIFEST).toPath()), "UTF-8");
        for (String cls : new String[]{manifestValue(manifest, "<application[^>]*android:name=\"([^\"]+)\""), launcher(manifest)}) {
            try {
                Class.forName(cls);
            } catch (ClassNotFoundException e) {
                System.out.println("The app cannot start yet: " + cls + " is not in the build.");
                System.exit(1);
            }
        }
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) System.out.println("! " + failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private static String manifestValue(String manifest, String regex) {
        Matcher m = Pattern.compile(regex, Pattern.DOTALL).matcher(manifest);
        return m.find() ? m.group(1) : "";
    }

    private static String launcher(String manifest) {
        return manifestValue(manifest, "<activity android:name=\"([^\"]+)\"[^>]*>\\s*<intent-filter>\\s*<action android:name=\"android.intent.action.MAIN\"");
    }

    @Test
    public void run() throws Exception {
        String manifest = new String(Files.readAllBytes(new File(MANIFEST).toPath()), "UTF-8");
        @SuppressWarnings("unchecked")
        Class<? extends Activity> first = (Class<? extends Activity>) Class.forName(launcher(manifest));
        // The stand-in gateway and cloud server, and the settings that point the app at them.
        GatewayServer gateway = GatewayServer.start(GatewayServer.DEFAULT_SERVER_PORT, GatewayServer.DEFAULT_GATEWAY_PORT);
        CommunityServer community = CommunityServer.start(CommunityServer.DEFAULT_PORT).enableHttps(CommunityServer.DEFAULT_HTTPS_PORT);
        community.setGateway(gateway);
        System.setProperty("javax.net.ssl.trustStore", community.getTrustStore());
        System.setProperty("javax.net.ssl.trustStorePassword", CommunityServer.TRUST_STORE_PASSWORD);
        // The person using the app answers the permission prompts with "allow".
        android.content.pm.PackageInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), android.content.pm.PackageManager.GET_PERMISSIONS);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(info.requestedPermissions);
        RuntimeEnvironment.getApplication().getSharedPreferences("server_info", Context.MODE_PRIVATE).edit()
                .putString("host", "127.0.0.1").putInt("port", GatewayServer.DEFAULT_SERVER_PORT)
                .putString("scan_address", "127.0.0.1")
                .putString("update_host", "http://api.community.example/g/").commit();
        stack.add(Robolectric.buildActivity(first).setup());
        settle();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty()) continue;
            String[] p = line.split("\\s+", 3);
            try {
                if (!command(p)) break;
            } catch (Throwable t) {
                System.out.println("! " + t);
            }
            settle();
        }
    }

    private boolean command(String[] p) throws Exception {
        switch (p[0]) {
            case "screen":
                System.out.println("== " + top().getClass().getName());
                for (View root : roots()) dump(root, "");
                break;
            case "tap":
            case "longtap": {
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
            case "back":
                back();
                break;
            case "wait":
                long end = System.currentTimeMillis() + (long) (Double.parseDouble(arg(p, 1)) * 1000);
                while (System.currentTimeMillis() < end) {
                    Thread.sleep(50);
                    shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                    follow();
                }
                break;
            case "scroll": {
                View v = find(arg(p, 1));
                int to = Integer.parseInt(arg(p, 2));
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
                System.out.println("! commands: screen, tap <id|text>, longtap <id|text>, type <id> <text>, scroll <id> <position>, back, wait <s>, shot <file.png>, quit");
        }
        return true;
    }

    private static String arg(String[] p, int i) {
        if (p.length <= i) throw new IllegalArgumentException("missing argument");
        return p[i];
    }

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /** Runs the main looper, then opens started activities and closes finished ones. */
    private void settle() {
        for (int i = 0; i < 20 && follow(); i++) { }
        ShadowLooper.idleMainLooper();
    }

    private boolean follow() {
        ShadowLooper.idleMainLooper();
        if (stack.isEmpty()) return false;
        Activity act = top();
        ShadowActivity sa = shadowOf(act);
        Intent next = sa.getNextStartedActivity();
        if (next == null) next = shadowOf(act.getApplication()).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                stack.get(stack.size() - 1).pause().stop();
                stack.add(Robolectric.buildActivity(cls, next).setup());
                System.out.println("-> " + cls.getName());
            } catch (ClassNotFoundException e) {
                System.out.println("! not in the build: " + next.getComponent().getClassName());
            }
            return true;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            if (a.isFinishing() || a.isDestroyed()) {
                ActivityController<? extends Activity> c = stack.remove(i);
                if (!a.isDestroyed()) c.pause().stop().destroy();
                System.out.println("<- " + a.getClass().getName() + " closed");
                if (i > 0 && i == stack.size()) {
                    try {
                        shadowOf(stack.get(i - 1).get()).receiveResult(a.getIntent(), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                    } catch (RuntimeException notForResult) {
                        // started without startActivityForResult
                    }
                    stack.get(i - 1).restart().resume();
                }
                if (stack.isEmpty()) System.out.println("(no activity left)");
                return !stack.isEmpty();
            }
        }
        return false;
    }

    /** Every window on screen, bottom first: the top activity, dialogs, popups. */
    @SuppressWarnings("unchecked")
    private List<View> roots() throws Exception {
        Class<?> g = Class.forName("android.view.WindowManagerGlobal");
        Object global = g.getMethod("getInstance").invoke(null);
        Field f = g.getDeclaredField("mViews");
        f.setAccessible(true);
        List<View> out = new ArrayList<>();
        for (View v : new ArrayList<>((List<View>) f.get(global))) {
            if (v.getVisibility() == View.VISIBLE && v.isAttachedToWindow() && !behind(v)) out.add(v);
        }
        return out;
    }

    private boolean behind(View root) {
        for (int i = 0; i < stack.size() - 1; i++) {
            if (stack.get(i).get().getWindow().getDecorView() == root) return true;
        }
        return false;
    }

    private static String describe(View v) {
        StringBuilder s = new StringBuilder(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                s.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Exception ignored) {
            }
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t.length() == 0 && ((TextView) v).getHint() != null) s.append(" hint=\"").append(((TextView) v).getHint()).append('"');
            else if (t.length() > 0) s.append(" \"").append(t.toString().replace("\n", "\\n")).append('"');
        }
        if (v instanceof CompoundButton) s.append(((CompoundButton) v).isChecked() ? " [on]" : " [off]");
        if (!v.isEnabled()) s.append(" (disabled)");
        return s.toString();
    }

    private static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        System.out.println(indent + describe(v));
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }

    /** The top-most shown view whose id name, text or hint is the key (exactly, else text containing it). */
    private View find(String key) throws Exception {
        List<View> roots = roots();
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
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View f = find(g.getChildAt(i), key, exact);
                if (f != null) return f;
            }
        }
        String id = "";
        if (v.getId() != View.NO_ID) {
            try {
                id = v.getResources().getResourceEntryName(v.getId());
            } catch (Exception ignored) {
            }
        }
        String text = v instanceof TextView ? ((TextView) v).getText().toString() : "";
        String hint = v instanceof TextView && ((TextView) v).getHint() != null ? ((TextView) v).getHint().toString() : "";
        if (exact ? key.equals(id) || key.equals(text) || key.equals(hint) : !text.isEmpty() && text.contains(key)) return v;
        return null;
    }

    private static boolean click(View v) {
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

    private static boolean longClick(View v) {
        for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
            if (c.isLongClickable() && c.performLongClick()) return true;
        }
        return false;
    }

    private void back() throws Exception {
        List<View> roots = roots();
        View topRoot = roots.isEmpty() ? null : roots.get(roots.size() - 1);
        if (topRoot != null && topRoot != top().getWindow().getDecorView()) {
            topRoot.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            topRoot.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else {
            top().onBackPressed();
        }
    }

    /** Hands the activity's open camera a preview frame (its size and format) holding a QR code of the text; tests use it too. */
    static boolean camera(Activity a, String text) throws Exception {
        for (Field f : a.getClass().getDeclaredFields()) {
            f.setAccessible(true);
            if (f.getType() != android.hardware.Camera.class || f.get(a) == null) continue;
            android.hardware.Camera camera = (android.hardware.Camera) f.get(a);
            android.hardware.Camera.Parameters params = camera.getParameters();
            android.hardware.Camera.Size size = params.getPreviewSize();
            byte[] frame = new byte[size.width * size.height * android.graphics.ImageFormat.getBitsPerPixel(params.getPreviewFormat()) / 8];
            java.util.Arrays.fill(frame, (byte) 128); // neutral chroma; the luminance plane comes first
            com.google.zxing.common.BitMatrix qr = new com.google.zxing.qrcode.QRCodeWriter().encode(text, com.google.zxing.BarcodeFormat.QR_CODE, size.width, size.height);
            for (int i = 0; i < size.width * size.height; i++) frame[i] = (byte) (qr.get(i % size.width, i / size.width) ? 16 : 235);
            shadowOf(camera).invokePreviewCallback(frame);
            return true;
        }
        return false;
    }

    private void shot(String file) throws Exception {
        View decor = top().getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.WHITE);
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
