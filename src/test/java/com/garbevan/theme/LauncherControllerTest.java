/*
 * Sends the LauncherController action as an app-wide broadcast and checks that the theme answers
 * with a ThemeReceiver broadcast that names its package and display name and is flagged as
 * waiting; a second test reads the settings version.
 */
package com.garbevan.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.garbevan.TestHost;
import com.garbevan.megawallpaper.WpSettingVersion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherControllerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void announcesThisThemeToTheLauncher() {
        app.sendBroadcast(new Intent("com.garbevan.theme.LauncherController"));
        // Receivers run on the main looper, so it must be idled before the reply broadcast can be
        // found.
        shadowOf(Looper.getMainLooper()).idle();
        Intent announcement = TestHost.sentBroadcast("com.garbevan.theme.ThemeReceiver");
        assertEquals("com.garbevan.theme.galaxy2", announcement.getStringExtra("package"));
        assertEquals("Galaxy", announcement.getStringExtra("name"));
        assertTrue(announcement.getBooleanExtra("waiting", false));
    }

    @Test
    public void settingsVersionComesFromTheManifest() {
        // WpSettingVersion is expected to return this app's version name, "1.0.0".
        assertEquals("1.0.0", WpSettingVersion.getVersion(app));
    }
}
