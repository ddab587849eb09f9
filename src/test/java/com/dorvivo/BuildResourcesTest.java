/*
 * Checks under Robolectric, with a plain Application so that the app's own Application class is
 * not created, that app and library resources resolve from one merged table. It also checks that
 * the manifest read for the package declares its activities.
 */
package com.dorvivo;

import android.app.Application;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The build's resource package and manifest, as Robolectric reads them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BuildResourcesTest {
    @Test
    public void appAndLibraryResourcesShareOneTable() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("智能家居", app.getString(R.string.app_name));
        // Equal ids show that the library's R class and the app's R class point at the same merged
        // entry.
        assertEquals(R.string.app_name, com.fentezo.uilibs.R.string.app_name);
        assertEquals("Navigate up", app.getString(androidx.appcompat.R.string.abc_action_bar_up_description));
        ActivityInfo[] acts = app.getPackageManager().getPackageInfo("com.dorvivo", PackageManager.GET_ACTIVITIES).activities;
        // A loose lower bound that only shows the activity list was read from the manifest,
        // without fixing the exact count.
        assertTrue(acts.length > 50);
    }
}
