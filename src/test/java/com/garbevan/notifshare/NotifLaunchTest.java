/*
 * Checks that starting NotifLaunch, once an activity is registered for the launcher's enable
 * action, sends that action as a broadcast and then stops itself; setupService runs the service's
 * creation and start in one call.
 */
package com.garbevan.notifshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.garbevan.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotifLaunchTest {
    @Test
    public void checksForTheLauncherAndStopsItself() {
        Application app = RuntimeEnvironment.getApplication();
        // This registration makes the launcher look present; without it the service has nothing to
        // enable.
        TestHost.addActivityFor("com.garbevan.ur.action.3DWPP_ENABLED", "com.garbevan.launcher.launcherjb", "Launcher");

        NotifLaunch service = Robolectric.setupService(NotifLaunch.class);
        // get(0) expects the enable action to be the first broadcast this test's fresh application
        // records.
        assertEquals("com.garbevan.ur.action.3DWPP_ENABLED", shadowOf(app).getBroadcastIntents().get(0).getAction());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
