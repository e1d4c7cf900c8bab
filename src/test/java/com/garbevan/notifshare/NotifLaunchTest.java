package com.garbevan.notifshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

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
        Intent enabled = new Intent("com.garbevan.ur.action.3DWPP_ENABLED");
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.garbevan.launcher.launcherjb";
        launcher.activityInfo.name = "Launcher";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(enabled, launcher);

        NotifLaunch service = Robolectric.setupService(NotifLaunch.class);
        assertEquals(enabled.getAction(), shadowOf(app).getBroadcastIntents().get(0).getAction());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
