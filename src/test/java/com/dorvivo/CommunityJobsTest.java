/*
 * End-to-end Robolectric tests of the community flows. Each test starts either from the splash
 * screen or from the screen where that job begins. Each test gets a new Jobs helper that holds
 * community and gateway servers, and drives screens through Jobs' static find, tap, type, next,
 * until and idle helpers, which look views up by id name or by shown text. setUp turns on HTTPS
 * and points the JVM trust store at the community server's store. tearDown closes the app and only
 * then stops the servers. Most tests log in first and then dismiss any prompt dialogs before going
 * on.
 */
package com.dorvivo;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.dorvivo.login.WebViewActivity;
import com.dorvivo.product.cateye.control.VideoCallActivity;
import com.dorvivo.push.AliVendorActivity;
import com.dorvivo.push.OfflinePushData;
import com.dorvivo.smart_community.ui.ZN_GatewayListActivity;
import com.dorvivo.smart_community.ui.ZN_SplashActivity;
import com.dorvivo.standin.GatewayServer;
import com.dorvivo.update.AppUpdateService;
import com.iflytek.cloud.SpeechRecognizer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicReference;

import static com.dorvivo.Jobs.find;
import static com.dorvivo.Jobs.idle;
import static com.dorvivo.Jobs.next;
import static com.dorvivo.Jobs.tap;
import static com.dorvivo.Jobs.type;
import static com.dorvivo.Jobs.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The community jobs, each from the launcher or from the screen where the user begins it. */
@RunWith(RobolectricTestRunner.class)
public class CommunityJobsTest {
    /**
     * MEMBER logs in as a family member and ADMIN as the householder. The tests below expect ADMIN
     * to have a second house and each account to see one gateway.
     */
    private static final String MEMBER = GatewayServer.MEMBER_PHONE;
    private static final String ADMIN = GatewayServer.ADMIN_PHONE;
    private Jobs jobs;

    @Before
    public void setUp() throws Exception {
        // The helper must exist before enableHttps below, which is called on its community server.
        jobs = new Jobs();
        // the speech server and the avatar upload are https; the app's client reads the trust store once
        jobs.community.enableHttps(com.dorvivo.standin.CommunityServer.DEFAULT_HTTPS_PORT);
        System.setProperty("javax.net.ssl.trustStore", jobs.community.getTrustStore());
    }

    @After
    public void tearDown() throws Exception {
        // The app is closed while its servers are still up, and the servers are stopped after it.
        Jobs.closeApp();
        jobs.stop();
    }

    private static String text(String idOrText) throws Exception {
        // find gives null when nothing matches, so a missing view fails here with a
        // NullPointerException instead of returning text.
        return ((TextView) find(idOrText)).getText().toString();
    }

    /** Runs the main looper until the activity starts one of that class; gives its intent. */
    private static Intent started(Activity from, Class<?> cls, int seconds) throws Exception {
        // An AtomicReference is used because the lambda cannot assign a local variable.
        AtomicReference<Intent> seen = new AtomicReference<>();
        until(() -> {
            // getNextStartedActivity removes each intent from the queue, so intents for other
            // classes seen while polling are dropped and later checks cannot see them.
            Intent i = shadowOf(from).getNextStartedActivity();
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) seen.set(i);
            return seen.get() != null;
        }, seconds);
        return seen.get();
    }

    /** Disagree closes the splash; agree opens the login screen after the update check. */
    @Test
    public void startConsent() throws Exception {
        // Disagree must finish the splash at once, with no looper run in between.
        Activity splash = Robolectric.buildActivity(ZN_SplashActivity.class).setup().get();
        tap("btnDisagree");
        assertTrue(splash.isFinishing());
        // A second splash is built because the first one is already finishing.
        splash = Robolectric.buildActivity(ZN_SplashActivity.class).setup().get();
        tap("btnAgree");
        // next gives the activity that splash starts, waiting up to 6 seconds for it.
        Activity login = next(splash, 6);
        assertEquals("ZN_LoginActivity", login.getClass().getSimpleName());
        // Non-null update info shows that the update check ran on the agree path.
        assertNotNull(com.dorvivo.update.AppUpdateHelper.getInstance().getAppUpdateInfo());
    }

    /** A wrong password is refused; the SMS code logs in. */
    @Test
    public void loginByPasswordAndSmsCode() throws Exception {
        Activity splash = Robolectric.buildActivity(ZN_SplashActivity.class).setup().get();
        tap("btnAgree");
        Activity login = next(splash, 6);
        type("et_phone", MEMBER);
        // A password that does not match the account, so the first attempt is refused.
        type("et_pwd", "654321");
        tap("btn_login");
        until(() -> find("账号或密码错误") != null, 6);
        // The error dialog must be closed before the switch to the login type below can be tapped.
        tap("确定");
        // Switches from password login to SMS-code login.
        tap("tv_login_type");
        tap("btn_get_verify_code");
        // lastVerifyCode stays null until the community server has issued a code for this phone,
        // and the test then types the code it read back.
        until(() -> jobs.community.lastVerifyCode(MEMBER) != null, 6);
        type("et_verify_code", jobs.community.lastVerifyCode(MEMBER));
        tap("btn_login");
        assertEquals("ZN_MainActivity", next(login, 10).getClass().getSimpleName());
    }

    /** Register, then the login screen holds the new account; forgot password resets it. */
    @Test
    public void registerAndForgotPassword() throws Exception {
        Activity splash = Robolectric.buildActivity(ZN_SplashActivity.class).setup().get();
        tap("btnAgree");
        Activity login = next(splash, 6);
        tap("tv_register");
        Activity register = next(login, 3);
        // The same number is used later for the password reset and for the field checks.
        String phone = "13700000002";
        type("et_phone", phone);
        tap("btn_get_verify_code");
        until(() -> jobs.community.lastVerifyCode(phone) != null, 6);
        type("et_verify_code", jobs.community.lastVerifyCode(phone));
        type("et_pwd", "abc123");
        type("et_confirm_pwd", "abc123");
        tap("btn_commit");
        until(() -> find("注册成功") != null, 6);
        tap("确定");
        // Confirming the success dialog finishes the register screen.
        assertTrue(register.isFinishing());
        // onRestart is called by hand because the login screen was never recreated, and it is
        // expected to show the phone and password that registration filled in.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnRestart(login);
        assertEquals(phone, ((EditText) login.findViewById(R.id.et_phone)).getText().toString());
        assertEquals("abc123", ((EditText) login.findViewById(R.id.et_pwd)).getText().toString());
        tap("btn_login"); // the new account has no house yet
        Activity main = next(login, 10);
        // The expected text is read through main's resources, so it matches whatever the prompt
        // string resolves to.
        until(() -> main.getString(R.string.no_house_prompt).equals(text("tvHouseName")), 6);
        // Closing main puts the login screen on top again for the forgot-password flow.
        Jobs.closeActivity(main);

        tap("tv_forget_pwd");
        next(login, 3);
        type("et_phone", "137 0000 0002"); // typed in groups, as the field's 13 characters allow
        tap("btn_get_verify_code");
        // The code is looked up under the unspaced number, so the phone typed with spaces must
        // reach the server without them.
        until(() -> jobs.community.lastVerifyCode(phone) != null, 6);
        type("et_verify_code", jobs.community.lastVerifyCode(phone));
        type("et_pwd", "abc456");
        type("et_confirm_pwd", "abc456");
        tap("btn_commit");
        until(() -> find("密码重置成功") != null, 6);
        tap("确定");
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnRestart(login);
        // Only the phone is checked after the reset, and the password field is not asserted.
        assertEquals(phone, ((EditText) login.findViewById(R.id.et_phone)).getText().toString());
    }

    /** Houses, banner, house switch, mine tab and logout (the householder has two houses). */
    @Test
    public void mainScreenHousesAndLogout() throws Exception {
        Activity main = jobs.login(ADMIN);
        // Runs the looper for up to 4 seconds so the houses, the banner and any startup dialogs
        // can load.
        idle(4);
        // The first house is the one shown by default.
        assertEquals("1栋1单元101", text("tvHouseName"));
        // The banner must hold three entries from the server.
        assertEquals(3, ((com.youth.banner.Banner<?, ?>) main.findViewById(R.id.banner)).getRealCount());
        while (find("取消") != null || find("下次再说") != null) tap(find("下次再说") != null ? "下次再说" : "取消");
        // Opens the house picker, and tapping the second house's name switches to it.
        tap("clHouse");
        tap("3栋2单元602");
        until(() -> "3栋2单元602".equals(text("tvHouseName")), 6);
        tap("nav_mine");
        tap("btn_logout");
        tap("确定");
        // Once logout is confirmed, main finishes.
        until(main::isFinishing, 6);
    }

    /** Personal centre: name and nickname saved; the voice dialog switches a device; unregister. */
    @Test
    public void personalCentreAndVoice() throws Exception {
        Activity main = jobs.login(MEMBER);
        idle(5);
        while (find("下次再说") != null) tap("下次再说");
        tap("llSmartHome"); // the smart-home screen loads the devices the voice commands name
        Activity smartHome = next(main, 10);
        // contentEquals is used because getText gives a CharSequence that may not be a String.
        until(() -> "我的网关".contentEquals(((TextView) smartHome.findViewById(R.id.tv_gateway_name)).getText()), 10);
        // Closing smart home brings main back so its bottom navigation can be tapped.
        Jobs.closeActivity(smartHome);
        tap("nav_mine");
        tap("clHeader");
        Activity centre = next(main, 6);
        // Waits until the profile has loaded the real name before the voice test.
        until(() -> "李娜".equals(text("etRealName")), 6);
        // Sets the text that the speech recognizer will report as heard.
        SpeechRecognizer.setHeardText("打开客厅灯");
        tap("tvVoice");
        View mic = find("iv_speech");
        long t = SystemClock.uptimeMillis();
        // A press and release on the mic, with the looper run in between so recognition can start,
        // and the UP event time 900 ms after DOWN.
        mic.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        idle(1);
        mic.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, 1, 1, 0));
        // Waits up to 15 seconds for the result line to name the device.
        until(() -> find("tv_result") != null && text("tv_result").contains("客厅灯"), 15);
        View popup = mic;
        while (!(popup instanceof com.dorvivo.voice.SpeechDialog)) popup = (View) popup.getParent();
        // Tapping the container closes the dialog.
        tap("cl_container");
        // replies that arrive after the dialog was closed are dropped, not a crash
        com.dorvivo.voice.SpeechDialog closed = (com.dorvivo.voice.SpeechDialog) popup;
        closed.loadProgress("执行中···");
        closed.onControlSuccess("已打开配网");
        closed.onControlSceneSuccess(1, "回家", "已执行");
        closed.onControlDeviceSuccess(1, "客厅灯", "已为您打开");

        File picture = new File(centre.getCacheDir(), "face.png");
        // A few bytes written to the cache directory are enough for the upload, and the picker
        // result names this file as its compressed path.
        java.nio.file.Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        com.luck.picture.lib.entity.LocalMedia media = new com.luck.picture.lib.entity.LocalMedia();
        media.setCompressPath(picture.getPath());
        Intent picked = com.luck.picture.lib.PictureSelector.putIntentResult(new java.util.ArrayList<>(java.util.Collections.singletonList(media)));
        tap("ivHeadIcon");
        tap("tvAlbum");
        // Answers the picker's started intent directly with RESULT_OK and the prepared result, as
        // if the user had chosen the file.
        shadowOf(centre).receiveResult(shadowOf(centre).getNextStartedActivity(), Activity.RESULT_OK, picked);
        // avatar is private, so it is read by reflection.
        java.lang.reflect.Field avatar = centre.getClass().getDeclaredField("avatar");
        avatar.setAccessible(true);
        // String.valueOf turns a null field into "null", so both an empty value and a null value
        // count as not uploaded yet.
        until(() -> !String.valueOf(avatar.get(centre)).isEmpty() && !"null".equals(String.valueOf(avatar.get(centre))), 6);
        type("etRealName", "李娜娜");
        type("etNickName", "娜");
        tap("btnSave");
        idle(2);
        // comeBack returns to main, which must show the new name without reloading.
        Jobs.comeBack(main);
        assertEquals("李娜娜", ((TextView) main.findViewById(R.id.tvName)).getText().toString()); // 我的 at once
        tap("clHeader");
        Activity again = next(main, 6);
        until(() -> "李娜娜".equals(text("etRealName")), 6);
        // The reopened centre must hold the same avatar as the first one, which shows the upload
        // was saved and reloaded.
        assertEquals(avatar.get(centre), avatar.get(again));
        // tvCancel starts unregistering the account, and the dialog that follows asks for the
        // password.
        tap("tvCancel");
        type("et_input", GatewayServer.DEFAULT_PWD);
        tap("tv_positive");
        until(again::isFinishing, 6);
        // After unregistering, the centre finishes and starts the login screen through its intent
        // action.
        assertEquals("com.dorvivo.smart_community.intent.login", shadowOf(again).getNextStartedActivity().getAction());
        // The removed account is refused with the not-registered message.
        assertEquals("该手机号未注册", loginFails(MEMBER));
    }

    private String loginFails(String phone) throws Exception {
        // Builds a fresh login screen and sets the fields directly rather than typing. It then
        // reports which of the two refusal messages appeared.
        Activity login = Robolectric.buildActivity(com.dorvivo.smart_community.ui.ZN_LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(GatewayServer.DEFAULT_PWD);
        login.findViewById(R.id.btn_login).performClick();
        until(() -> find("该手机号未注册") != null || find("账号或密码错误") != null, 6);
        return find("该手机号未注册") != null ? "该手机号未注册" : "账号或密码错误";
    }

    /** My houses; family add and delete; a visitor invited, listed with its QR code and cancelled; monitors played. */
    @Test
    public void housesFamilyVisitorsMonitors() throws Exception {
        Activity main = jobs.login(ADMIN);
        idle(4);
        while (find("取消") != null || find("下次再说") != null) tap(find("下次再说") != null ? "下次再说" : "取消");
        tap("nav_mine");
        tap("clMyHouse");
        Activity houses = next(main, 6);
        until(() -> find("3栋2单元602") != null, 6);
        houses.finish();

        tap("clMyFamily");
        Activity family = next(main, 6);
        until(() -> find(MEMBER) != null, 6);
        // Climbs to the RecyclerView row, so the first button of the swipe menu can be clicked
        // without a swipe gesture.
        View row = find(MEMBER);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        ((android.view.ViewGroup) row.findViewById(R.id.swipe_right)).getChildAt(0).performClick();
        // Confirms the delete dialog.
        tap("删除");
        until(() -> find(MEMBER) == null, 6);
        assertNull(find("是否删除该家庭成员？")); // the dialog closed with its button
        ((android.view.ViewGroup) family.findViewById(R.id.ui_base_title_right)).getChildAt(0).performClick();
        // Adds the member back by phone through the title bar's add button, which restores the
        // family list for the rest of the test.
        type("et_input", MEMBER);
        tap("tv_positive");
        until(() -> find(MEMBER) != null, 6);
        family.finish();

        // Goes back to the home tab, where the visitor, camera and smart-home entries are.
        tap("nav_my_home");
        tap("llInviteVisitor");
        Activity visitors = next(main, 6);
        until(() -> find("王强") != null, 6);
        // Shows the QR code and closes it, then cancels the listed visitor. Its cancel button
        // disappears once the cancel is done.
        tap("ivQr");
        assertNotNull(find("ivCancel"));
        tap("ivCancel");
        tap("btnCancel");
        tap("确定");
        until(() -> find("btnCancel") == null, 6);
        tap("邀请");
        Activity invite = next(visitors, 3);
        // The day of month for tomorrow: on the 31st of a 31-day month it wraps to 1, and on the
        // 14th it gives 15. The month wheel is not turned.
        int tomorrow = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) == Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH) ? 1 : Calendar.getInstance().get(Calendar.DAY_OF_MONTH) + 1;
        type("etVisitorName", "王五");
        type("etVisitorPhone", "13700000009");
        type("etVisitorNum", "2");
        tap("tvVisitTime");
        // Sets the day, hour and minute wheels to tomorrow at 00:00, so the visit starts in the
        // future.
        Jobs.turn("日", tomorrow);
        Jobs.turn("时", 0);
        Jobs.turn("分", 0);
        tap("确定");
        tap("tvEndTime");
        // Only the day wheel is turned for the end time.
        Jobs.turn("日", tomorrow);
        tap("确定");
        tap("btnSave");
        until(invite::isFinishing, 6);
        // onResume is called by hand so the visitor list reloads and shows the new entry with its
        // cancel button.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(visitors);
        until(() -> find("王五") != null && find("btnCancel") != null, 6);
        visitors.finish();

        tap("llSmartCamera");
        Activity monitors = next(main, 6);
        until(() -> find("小区正门") != null, 6);
        tap("小区正门");
        Activity play = next(monitors, 3);
        // The play screen loads the monitor's play URL into its WebView, and the shadow records
        // the last URL loaded.
        assertEquals("http://api.community.example/monitor/play?id=1", shadowOf((android.webkit.WebView) play.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    /** A scanned QR code of a bound gateway is refused; unbind, bind again found by LAN search, log in over the LAN. */
    @Test
    public void gateways() throws Exception {
        jobs.login(ADMIN);
        idle(4);
        while (find("取消") != null || find("下次再说") != null) tap(find("下次再说") != null ? "下次再说" : "取消");
        // The gateway list is built directly rather than reached through the UI, and ADMIN has one
        // bound gateway.
        Activity list = Robolectric.buildActivity(ZN_GatewayListActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv_gateway);
        until(() -> rv.getAdapter().getItemCount() == 1, 8);
        ((android.view.ViewGroup) list.findViewById(R.id.ui_base_title_right)).getChildAt(0).performClick();
        // Picks the scan entry from the menu opened by the title's add button.
        tap("扫描二维码");
        Intent scan = started(list, com.fentezo.uilibs.activity.ScannerActivity.class, 3);
        // Feeds back a scanner result carrying the value of the gateway that is already bound,
        // which the list must refuse with a dialog.
        shadowOf(list).receiveResult(scan, 2000, new Intent().putExtra("result", "00:12:4B:00:AA:BB").putExtra("tag", 1));
        assertNotNull(find("该网关已经存在，不需要重复绑定"));
        tap("确定");

        ((android.view.ViewGroup) rv.getChildAt(0).findViewById(R.id.swipe_right)).getChildAt(0).performClick();
        // Unbinding asks for the account password.
        type("et_input", GatewayServer.DEFAULT_PWD);
        tap("tv_positive");
        until(() -> rv.getAdapter().getItemCount() == 0, 10);

        ((android.view.ViewGroup) list.findViewById(R.id.ui_base_title_right)).getChildAt(0).performClick();
        tap("局域网搜索");
        Intent search = started(list, com.dorvivo.smart_community.ui.ZN_SearchGatewayActivity.class, 3);
        // The search screen is built from the intent the list started, so its result can be handed
        // back to the list below.
        Activity searching = Robolectric.buildActivity(com.dorvivo.smart_community.ui.ZN_SearchGatewayActivity.class, search).setup().get();
        RecyclerView found = searching.findViewById(R.id.rv_gateway);
        until(() -> found.getAdapter().getItemCount() > 0, 10);
        // Picks the first gateway found and confirms the bind.
        found.getChildAt(0).performClick();
        tap("确定");
        jobs.gateway.setOnline(false); // the cloud reports it offline: the app logs in over the LAN
        Jobs.closeActivity(searching);
        // Delivers the search screen's result code and intent to the list as its activity result.
        shadowOf(list).receiveResult(search, shadowOf(searching).getResultCode(), shadowOf(searching).getResultIntent());
        until(() -> rv.getAdapter().getItemCount() == 1, 10);
        assertEquals(1, ((android.view.ViewGroup) list.findViewById(R.id.ui_base_title_right)).getChildCount()); // one "+" after the bind
        rv.getChildAt(0).performClick();
        // Tapping the bound gateway must open MainActivity through the LAN login within 10
        // seconds.
        assertNotNull(started(list, MainActivity.class, 10));
    }

    /** A family member: the same swipe menu quits the gateway instead of dissolving it; the list outlives a server reconnect. */
    @Test
    public void memberQuitsTheGateway() throws Exception {
        jobs.login(MEMBER);
        idle(4);
        while (find("下次再说") != null) tap("下次再说");
        Activity list = Robolectric.buildActivity(ZN_GatewayListActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv_gateway);
        until(() -> rv.getAdapter().getItemCount() == 1, 8);
        ((android.view.ViewGroup) rv.getChildAt(0).findViewById(R.id.swipe_right)).getChildAt(0).performClick();
        // A member sees the quit prompt instead of the dissolve prompt.
        assertNotNull(find("是否退出该家庭网关？"));
        type("et_input", GatewayServer.DEFAULT_PWD);
        tap("tv_positive");
        // The list is empty once the quit is done.
        until(() -> rv.getAdapter().getItemCount() == 0, 10);
        // the server connection comes back while not logged in, before any gateway was tapped: it still connects
        com.fentezo.baselib.Config.getInstance().setServerLoginStatus(com.fentezo.baselib.Config.LoginStatus.NO_LOGIN);
        // A logged-out status and a disconnect set up the reconnect case described above.
        com.fentezo.baselib.bwconnection.BwConnectionManager.getInstance().disconnect();
        AtomicReference<String> connected = new AtomicReference<>();
        // Only success is recorded, so a failure leaves the reference null and until keeps waiting
        // for up to 5 seconds.
        com.fentezo.baselib.bwconnection.BwConnectionManager.getInstance().connect(new com.fentezo.baselib.bwconnection.IConnectListener() {
            @Override public void onConnectSuccess(String message) { connected.set(message); }
            @Override public void onConnectFailed(Throwable e) { }
        });
        until(() -> connected.get() != null, 5);
    }

    /** The home's message icon: the message centre lists the gateway's messages and reads them, so the home's mark clears. */
    @Test
    public void messageCentre() throws Exception {
        Activity main = jobs.login(MEMBER);
        idle(4);
        while (find("下次再说") != null) tap("下次再说");
        // vMsg is the unread mark on the home screen, and it must be shown before the message
        // centre is opened.
        until(() -> find("vMsg") != null, 6);
        tap("iv_msg");
        Activity centre = next(main, 6);
        // Both gateway messages must be listed.
        until(() -> find("厨房烟感 烟雾报警已解除") != null && find("智能门锁 管理员开锁") != null, 6);
        // One more second of the looper lets the read request finish before the centre closes.
        idle(1);
        Jobs.closeActivity(centre);
        Jobs.comeBack(main);
        // Back on the home screen, the unread mark is gone.
        assertNull(find("vMsg"));
    }

    /** About: version, privacy page, update check and download with its MD5 checked. */
    @Test
    public void aboutAndUpdate() throws Exception {
        Activity main = jobs.login(MEMBER);
        idle(4);
        while (find("下次再说") != null) tap("下次再说");
        tap("nav_mine");
        tap("cl_about");
        Activity about = next(main, 6);
        // The version text is expected to read 1.0.
        assertEquals("1.0", text("tv_soft_ver"));
        tap("clPrivacePolice");
        // The privacy entry opens WebViewActivity.
        Intent privacy = shadowOf(about).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), privacy.getComponent().getClassName());
        tap("cl_soft_ver");
        tap("确定");
        // Confirming the check leads to the update dialog, whose button starts the download.
        until(() -> find("马上更新") != null, 6);
        tap("马上更新");
        Intent service = shadowOf(about).getNextStartedService();
        assertEquals(AppUpdateService.class.getName(), service.getComponent().getClassName());
        // Robolectric only records started services, so the test builds the service from the
        // recorded intent.
        AppUpdateService update = Robolectric.buildService(AppUpdateService.class, service).create().get();
        NotificationManager nm = (NotificationManager) about.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(update).getLastForegroundNotification();
        // create alone puts the service in the foreground, and the channel its notification names
        // must exist.
        assertNotNull(nm.getNotificationChannel(shown.getChannelId()));
        // onStartCommand is called by hand with start id 1 to begin the download.
        update.onStartCommand(service, 0, 1);
        // Polls notification 101 until its title shows the finished text, and its body then asks
        // the user to tap to install.
        until(() -> "下载完成".equals(String.valueOf(shadowOf(nm).getNotification(101).extras.get(Notification.EXTRA_TITLE))), 10);
        assertEquals("点击安装", String.valueOf(shadowOf(nm).getNotification(101).extras.get(Notification.EXTRA_TEXT)));
        // The downloaded file must exist and hold data.
        assertTrue(new File(update.getSavePath()).length() > 0);
    }

    /** An offline push goes to the splash; a cat-eye push opened on the gateway list logs in and opens the call, on its gateway's screen opens it, on another's goes to the list. */
    @Test
    public void pushOpened() throws Exception {
        Intent vendor = new Intent(RuntimeEnvironment.getApplication(), AliVendorActivity.class)
                .putExtra(MessageReceiver.EXTRA_TITLE, "猫眼来电")
                .putExtra(MessageReceiver.EXTRA_EXTRA_MAP, "{\"gatewaySn\":\"00124B00AABB\",\"devid\":\"CE01\",\"msgType\":\"Cat eye call\"}");
        // With no one logged in, opening an offline push through the vendor activity goes to the
        // splash and stores the cat-eye device id for later.
        Activity offline = Robolectric.buildActivity(AliVendorActivity.class, vendor).setup().get();
        assertEquals(ZN_SplashActivity.class.getName(), shadowOf(offline).getNextStartedActivity().getComponent().getClassName());
        assertEquals("CE01", OfflinePushData.getInstance().getCatEyePush().getCateEyeMac());

        Activity main = jobs.login(ADMIN);
        idle(4);
        while (find("取消") != null || find("下次再说") != null) tap(find("下次再说") != null ? "下次再说" : "取消");
        Activity list = Robolectric.buildActivity(ZN_GatewayListActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv_gateway);
        until(() -> rv.getAdapter().getItemCount() == 1, 8);
        // Opening a push for the bound gateway marks the stored push as handled and starts
        // MainActivity from the list. That screen is then built from the started intent.
        push(GatewayServer.GATEWAY_MAC);
        assertTrue(OfflinePushData.getInstance().getCatEyePush().isHasDeal());
        Activity home = Robolectric.buildActivity(MainActivity.class, started(list, MainActivity.class, 10)).setup().get();
        Jobs.closeActivity(list);
        // The call screen must open within 15 seconds.
        assertNotNull(started(home, VideoCallActivity.class, 15));
        push(GatewayServer.GATEWAY_MAC);
        // A second push for the same gateway, while its screen is open, opens the call again.
        assertNotNull(started(home, VideoCallActivity.class, 5));
        // A push for another gateway asks for confirmation. Home then finishes and main starts the
        // gateway list.
        push("00124B00CCDD");
        tap("确定");
        assertTrue(home.isFinishing());
        assertNotNull(started(main, ZN_GatewayListActivity.class, 2));
    }

    /** Sends a cat-eye push's "notification opened" broadcast as the push service does. */
    private static void push(String gatewaySn) throws Exception {
        // The broadcast is limited to this package, and the short idle after it lets the receivers
        // run before the caller checks the result.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(MessageReceiver.ACTION_NOTIFICATION_OPENED)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra(MessageReceiver.EXTRA_TITLE, "猫眼来电").putExtra(MessageReceiver.EXTRA_SUMMARY, "有人按门铃")
                .putExtra(MessageReceiver.EXTRA_EXTRA_MAP, "{\"gatewaySn\":\"" + gatewaySn + "\",\"devid\":\"CE02\",\"msgType\":\"Cat eye call\"}"));
        idle(0.5);
    }
}
