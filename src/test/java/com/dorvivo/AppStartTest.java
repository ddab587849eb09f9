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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** From the launcher to the smart-home screen, against the stand-ins on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private GatewayServer gateway;
    private CommunityServer community;

    @Before
    public void setUp() throws Exception {
        gateway = GatewayServer.start(0, 0);
        community = CommunityServer.start(CommunityServer.DEFAULT_PORT);
        community.setGateway(gateway);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        RuntimeEnvironment.getApplication().getSharedPreferences("server_info", Context.MODE_PRIVATE).edit()
                .putString("host", "127.0.0.1").putInt("port", gateway.getServerPort())
                .putString("scan_address", "127.0.0.1")
                .putString("update_host", "http://api.community.example/g/").commit();
    }

    @After
    public void tearDown() {
        community.stop();
        gateway.stop();
    }

    /** Runs the main looper while real time passes, until the activity starts another one. */
    private static Activity next(Activity from, int seconds) throws Exception {
        for (int i = 0; i < seconds * 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent intent = shadowOf(from).getNextStartedActivity();
            if (intent != null) {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                return Robolectric.buildActivity(cls, intent).setup().get();
            }
        }
        throw new AssertionError("nothing started from " + from.getClass().getSimpleName());
    }

    @Test
    public void launcherLogsInAndReachesTheSmartHomeScreen() throws Exception {
        Activity splash = Robolectric.buildActivity(ZN_SplashActivity.class).setup().get();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btnAgree).performClick();
        Activity login = next(splash, 6);
        ((EditText) login.findViewById(R.id.et_phone)).setText(GatewayServer.MEMBER_PHONE);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(GatewayServer.DEFAULT_PWD);
        login.findViewById(R.id.btn_login).performClick();
        Activity main = next(login, 10);
        assertEquals("ZN_MainActivity", main.getClass().getSimpleName());
        for (int i = 0; i < 50; i++) {
            // the main screen logs in to the cloud server and the gateway
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        main.findViewById(R.id.llSmartHome).performClick();
        Activity smartHome = next(main, 10);
        assertEquals(MainActivity.class, smartHome.getClass());
        TextView gatewayName = smartHome.findViewById(R.id.tv_gateway_name);
        assertNotNull(gatewayName);
        for (int i = 0; i < 100 && !"我的网关".contentEquals(gatewayName.getText()); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals("我的网关", gatewayName.getText().toString());
    }
}
