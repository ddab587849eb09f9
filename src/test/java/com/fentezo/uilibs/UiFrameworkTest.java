/*
 * Robolectric tests of screens built on BaseActivity, using a probe subclass that records which
 * hook methods the base class calls. Each test opens a screen and drives the main looper by hand,
 * sometimes with simulated time. The tests cover the hook order, progress-dialog timing and the
 * response timeout, permission callbacks, PopViewHelper dialogs, and gateway reports pushed over a
 * loopback socket. Controllers opened through open are kept in a shared list. After each test,
 * tearDown drops the BwSDK connection and destroys those screens. Tests that need a connection
 * write the server_info host and port before calling BwSDK.init.
 */
package com.fentezo.uilibs;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aries.ui.widget.alert.UIAlertDialog;
import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.bwconnection.IConnectListener;
import com.fentezo.baselib.message.core.ProtocolWrapper;
import com.fentezo.baselib.utils.SPUtils;
import com.fentezo.uilibs.activity.BaseActivity;
import com.fentezo.uilibs.utils.ActivityManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The base screen every activity stands on, report delivery, forced logout and the scanner. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UiFrameworkTest {

    /** A screen of the smallest kind, recording what the base class calls. */
    public static class ProbeActivity extends BaseActivity {
        /**
         * Hook names in the order the base class calls them; tests read it by index, so the order
         * is part of what is checked.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Read back through getTitleTextView in lifecycleRunsInOrderAndTheActivityIsKnown, so
            // the two strings must stay equal.
            setTitle("探针");
            setContentView(R.layout.ui_activity_scanner);
        }

        @Override
        protected void initView() { calls.add("initView"); }

        @Override
        protected void initListener() { calls.add("initListener"); }

        @Override
        protected void refreshUi() { calls.add("refreshUi"); }

        @Override
        protected void releaseResources() { calls.add("release"); }

        /**
         * These wrappers expose protected base methods to the tests. Per
         * progressStaysHalfASecondAndTimersTimeOut, addTimer ends the progress and toasts "响应超时"
         * between 7.9 s and 8.9 s after it starts.
         */
        void startTimer() { addTimer(); }

        void stopTimer() { removeTimerDismissProgress(null); }

        /**
         * Request code 7 is what permissionRequestIsAnswered later passes back and expects to see
         * as "granted:7".
         */
        void askCamera() { requestPermission(7, "扫码需要相机", android.Manifest.permission.CAMERA); }

        @Override
        protected void afterPermissionGranted(int requestCode, List<String> perms) { calls.add("granted:" + requestCode); }
    }

    /**
     * Controllers started through open, so tearDown can end screens a test left alive; tests that
     * call buildActivity directly destroy their own.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    private <T extends android.app.Activity> T open(Class<T> cls, Intent intent) {
        // setup() runs create, start and resume, so the hooks and any popups attached at start
        // have already run when the activity is returned.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        opened.add(c);
        return c.get();
    }

    @After
    public void tearDown() {
        // Runs after every test, including those that never connected, so a socket from the
        // gateway test is closed before the next test.
        BwSDK.getBwConnection().disconnect();
        for (ActivityController<?> c : opened) {
            // Skips screens a test already destroyed, so their lifecycle is not driven a second
            // time.
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
    }

    @Test
    public void lifecycleRunsInOrderAndTheActivityIsKnown() {
        ActivityController<ProbeActivity> c = Robolectric.buildActivity(ProbeActivity.class).setup();
        ProbeActivity a = c.get();
        // Indexes 0 to 2 fix the order initView, initListener, refreshUi; any hook recorded before
        // them would fail these checks.
        assertEquals("initView", a.calls.get(0));
        assertEquals("initListener", a.calls.get(1));
        assertEquals("refreshUi", a.calls.get(2));
        assertEquals("探针", a.getTitleTextView().getText().toString());
        // ActivityManager is expected to report the resumed screen as current and, after destroy,
        // no longer this one.
        assertSame(a, ActivityManager.getInstance().getCurrentActivity());
        c.pause().stop().destroy();
        assertTrue(a.calls.contains("release"));
        assertNotSame(a, ActivityManager.getInstance().getCurrentActivity());
    }

    @Test
    public void aReplyAfterTheScreenClosedIsDropped() {
        ActivityController<ProbeActivity> c = Robolectric.buildActivity(ProbeActivity.class).setup();
        ProbeActivity a = c.get();
        a.startTimer();
        c.pause().stop().destroy();
        // Ending the timer on an already destroyed screen must not throw; the test passes only if
        // this call and the looper run below complete.
        a.stopTimer(); // a request's answer arrives after the user left
        // Runs anything stopTimer posted, so a failure in posted work would surface here too.
        ShadowLooper.idleMainLooper();
        assertTrue(a.isDestroyed());
    }

    @Test
    public void progressStaysHalfASecondAndTimersTimeOut() {
        ProbeActivity a = open(ProbeActivity.class, null);
        a.loadProgress("加载中");
        ShadowLooper.idleMainLooper();
        // Worked timing: progress shown at t=0, dismissal asked at t=100 ms, still showing after
        // that, gone and listener run by t=500 ms, so the progress stays up about half a second.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        final boolean[] dismissed = {false};
        a.dismissProgress(d -> dismissed[0] = true);
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(dismissed[0]);

        a.loadProgress("执行中");
        ShadowLooper.idleMainLooper();
        a.startTimer();
        // At 7.9 s the progress still shows; by 8.9 s it is closed with the timeout toast.
        ShadowLooper.idleMainLooper(7900, TimeUnit.MILLISECONDS);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("响应超时", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gatewayReportsReachTheScreenAndForcedLogoutReturnsToLogin() throws Exception {
        // Port 0 lets the system pick a free port, bound to loopback only with a backlog of 5.
        try (ServerSocket raw = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
            // commit writes synchronously, so the address is stored before BwSDK.init and connect
            // run.
            SPUtils.getSp("server_info").edit().putString("host", "127.0.0.1").putInt("port", raw.getLocalPort()).commit();
            BwSDK.init(RuntimeEnvironment.getApplication(), "2401");
            ProbeActivity a = open(ProbeActivity.class, null);
            final CountDownLatch connected = new CountDownLatch(1);
            BwSDK.getBwConnection().connect(new IConnectListener() {
                public void onConnectSuccess(String message) { connected.countDown(); }
                public void onConnectFailed(Throwable e) { }
            });
            // The server side of the SDK's connection; the latch then waits up to 5 s for
            // onConnectSuccess.
            Socket peer = raw.accept();
            assertTrue(connected.await(5, TimeUnit.SECONDS));
            OutputStream out = peer.getOutputStream();
            // One framed report of class msg_mgmt carrying an alarm record; its msg text is
            // expected in the popup's tv_tip.
            out.write(ProtocolWrapper.wrapMsg("{\"msg_class\":\"msg_mgmt\",\"msg_name\":\"msg_report\",\"msg_type\":\"report\","
                    + "\"status\":0,\"message\":{\"type\":\"alarm_record\",\"record\":{\"msg\":\"客厅烟雾报警\"}}}").getBytes("UTF-8"));
            out.flush();
            ViewGroup decor = (ViewGroup) a.getWindow().getDecorView();
            View pop = null;
            // Up to 50 rounds of 50 ms (about 2.5 s): sleeping lets the socket reader receive the
            // frame, and idling the main looper runs the UI work it posts, until cl_container
            // appears in the window.
            for (int i = 0; i < 50 && pop == null; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
                pop = decor.findViewById(R.id.cl_container);
            }
            assertNotNull(pop);
            assertEquals("客厅烟雾报警", ((TextView) pop.findViewById(R.id.tv_tip)).getText().toString());

            // A force_logout report with status 101; the expected dialog text is
            // R.string.force_logout_for_del.
            out.write(ProtocolWrapper.wrapMsg("{\"msg_class\":\"user_mgmt\",\"msg_name\":\"force_logout\",\"msg_type\":\"report\",\"status\":101}")
                    .getBytes("UTF-8"));
            out.flush();
            UIAlertDialog dialog = null;
            for (int i = 0; i < 50 && dialog == null; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
                // Only a UIAlertDialog counts, so other dialogs shown meanwhile do not end the
                // loop.
                if (ShadowDialog.getLatestDialog() instanceof UIAlertDialog) dialog = (UIAlertDialog) ShadowDialog.getLatestDialog();
            }
            assertNotNull(dialog);
            assertEquals(a.getString(R.string.force_logout_for_del), dialog.getMessage().getText().toString());
            // -1 is DialogInterface.BUTTON_POSITIVE. The click is expected to start another
            // activity and finish this screen.
            dialog.getButton(-1).performClick();
            ShadowLooper.idleMainLooper();
            assertNotNull(shadowOf(a).getNextStartedActivity());
            assertTrue(a.isFinishing());
            // The ServerSocket itself is closed by the try-with-resources block.
            peer.close();
        }
    }

    @Test
    public void editAndGatewayListDialogsAnswerTheirListeners() {
        ProbeActivity a = open(ProbeActivity.class, null);
        final String[] typed = {null};
        com.fentezo.uilibs.dialog.EditDialog edit = com.fentezo.uilibs.utils.PopViewHelper.getEditPopDialog(a)
                .setTitle("名称").setEditText("客厅").setOnPositiveClick("确定", (d, w) -> typed[0] = ((com.fentezo.uilibs.dialog.EditDialog) d).getEditStr());
        edit.show();
        // Lets work the dialog posts on show run before its views are looked up.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        ((TextView) edit.findViewById(R.id.et_input)).setText("主卧");
        edit.findViewById(R.id.tv_positive).performClick();
        assertEquals("主卧", typed[0]);

        List<com.fentezo.baselib.beans.Gateway> gateways = new ArrayList<>();
        com.fentezo.baselib.beans.Gateway gw = new com.fentezo.baselib.beans.Gateway();
        // One gateway should give one row in ll_items; clicking row 0 must report position 0 to
        // the listener.
        gw.setMac("00124B00AABB");
        gateways.add(gw);
        final int[] picked = {-1};
        com.fentezo.uilibs.dialog.ListPositionDialog list = com.fentezo.uilibs.utils.PopViewHelper.getTopListDialog(a, gateways);
        list.setItemSelectListener((position, title) -> picked[0] = position);
        list.show();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        ((ViewGroup) list.findViewById(R.id.ll_items)).getChildAt(0).performClick();
        assertEquals(0, picked[0]);
    }

    @Test
    public void permissionRequestIsAnswered() {
        ProbeActivity a = open(ProbeActivity.class, null);
        a.askCamera();
        // Robolectric records the last permission request, so this confirms requestPermission
        // reached the system call.
        assertEquals(android.Manifest.permission.CAMERA, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        // The result is delivered by hand with the same code 7 and a granted result, after which
        // afterPermissionGranted must have run.
        a.onRequestPermissionsResult(7, new String[]{android.Manifest.permission.CAMERA}, new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        assertTrue(a.calls.contains("granted:7"));
    }

    @Test
    public void aScreenShowsTheDisconnectBarWhileTheLinkIsDown() {
        // Nothing is expected to listen on loopback port 1, so the link stays down and the screen
        // should show the disconnect bar with iv_close.
        SPUtils.getSp("server_info").edit().putString("host", "127.0.0.1").putInt("port", 1).commit();
        BwSDK.init(RuntimeEnvironment.getApplication(), "2401");
        ProbeActivity a = open(ProbeActivity.class, null);
        ShadowLooper.idleMainLooper();
        assertNotNull(a.getWindow().getDecorView().findViewById(R.id.iv_close));
    }

    @Test
    public void sceneExecutionDialogCountsItsInstructions() {
        ProbeActivity a = open(ProbeActivity.class, null);
        // A total of 2 instructions and no listener.
        com.fentezo.uilibs.dialog.SceneExeBottomDialog dialog = com.fentezo.uilibs.utils.PopViewHelper.getSceneExeDialog(a, 2, null);
        dialog.show();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        com.fentezo.baselib.beans.SceneInstruct instruct = new com.fentezo.baselib.beans.SceneInstruct();
        instruct.setDeviceId(1);
        dialog.addDataAndNotify(instruct);
        // After one instruction the progress reads the formatted string with 1 of 2.
        assertEquals(a.getString(R.string.dialog_scene_exe_progress, 1, 2), ((TextView) dialog.findViewById(R.id.tv_progress)).getText().toString());
        dialog.addDataAndNotify(instruct);
        // Adding the same instance again counts as a second instruction; reaching the total of 2
        // switches the title to the done text.
        assertEquals(a.getString(R.string.dialog_scene_exe_done), ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
    }
}
