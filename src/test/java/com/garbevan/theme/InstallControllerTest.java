/*
 * Drives InstallController.onReceive directly with package-added and package-removed intents, then
 * checks the shared preferences it writes and the scene messages UnityPlayer logs. Only the
 * launcher's package name should change anything, and another package must leave the preferences
 * empty.
 */
package com.garbevan.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.garbevan.megawallpaper.GalaxyUnity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class InstallControllerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Mode 0 is private; the file is named after the app's package, the file the receiver is
     * expected to write.
     */
    private final SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), 0);

    private void broadcast(String action, String packageName) {
        // The data URI has the form "package:<name>", the way the platform reports package
        // changes, so the receiver can read the name from it.
        new InstallController().onReceive(app, new Intent(action, Uri.parse("package:" + packageName)));
    }

    @Test
    public void launcherInstalledIsRecordedOnceAndReachesARunningScene() {
        // A player must be set for the message to reach the scene; the finally clears the static
        // so no later test sees it.
        GalaxyUnity.player = new UnityPlayer(app);
        try {
            broadcast(Intent.ACTION_PACKAGE_ADDED, "com.garbevan.launcher.launcherjb");
        } finally {
            GalaxyUnity.player = null;
        }
        assertEquals("true", prefs.getString("wallpaper_islauncher", null));
        assertFalse(prefs.getBoolean("app_pref_islauncherfirstinstall", true));
        assertEquals("InitScene.LoadPlayerPref()", ShadowLog.getLogsForTag("UnityPlayer").get(0).msg);
    }

    @Test
    public void launcherRemovedIsRecordedAndClearsTheSharedFlag() {
        prefs.edit().putBoolean("isshared", true).commit();
        broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.garbevan.launcher.launcherjb");
        assertEquals("false", prefs.getString("wallpaper_islauncher", null));
        assertFalse(prefs.getBoolean("isshared", true));
        // No player is set in this test, so no scene message is expected after a removal.
        assertTrue(ShadowLog.getLogsForTag("UnityPlayer").isEmpty());
    }

    @Test
    public void anotherPackageChangesNothing() {
        broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.other");
        assertTrue(prefs.getAll().isEmpty());
    }
}
