/*
 * A Robolectric test that builds a new Jobs helper for each test, reaches MainActivity logged in
 * as the member account, and checks the text of the gateway name label. tearDown stops the helper
 * after each test.
 */
package com.dorvivo;

import android.widget.TextView;

import com.dorvivo.standin.GatewayServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** From the launcher to the smart-home screen, against the stand-ins on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private Jobs jobs;

    @Before
    public void setUp() throws Exception {
        jobs = new Jobs();
    }

    @After
    public void tearDown() {
        // JUnit runs this after each test, even one that failed, so whatever Jobs started is
        // stopped.
        jobs.stop();
    }

    @Test
    public void launcherLogsInAndReachesTheSmartHomeScreen() throws Exception {
        MainActivity smartHome = jobs.smartHome(GatewayServer.MEMBER_PHONE);
        assertEquals("我的网关", ((TextView) smartHome.findViewById(R.id.tv_gateway_name)).getText().toString());
    }
}
