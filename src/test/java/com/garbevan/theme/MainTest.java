/*
 * Runs the Main activity in three launcher cases and checks that Main finishes in each. With no
 * launcher it shows a prompt: the positive button opens a download link and dismissing the prompt
 * closes Main. With the launcher registered it broadcasts a launch request for this theme. With
 * the launcher installed and this app's wallpaper active it opens WallpaperSettings. The download
 * tests serve a registration reply from a mock server and check whether the reply's aiu ends up in
 * the download query.
 */
package com.garbevan.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import com.garbevan.TestHost;
import com.garbevan.megawallpaper.GalaxyUnity;
import com.garbevan.megawallpaper.R;
import com.garbevan.megawallpaper.WallpaperSettings;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setup runs create, start and resume, and idling the main looper lets posted work show the
     * dialog. With no launcher registered, the latest dialog Robolectric recorded is the prompt.
     */
    private AlertDialog startWithoutLauncher(ActivityController<Main> main) {
        main.setup();
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void withoutTheLauncherThePromptOpensTheDownloadWithTheRegisteredAiu() throws Exception {
        // The reply carries aiu "abc", which the download link should take over as its aiu
        // parameter.
        MockWebServer server = TestHost.serveRegistration(new MockResponse().setBody("{\"aiu\":\"abc\",\"popSampleId\":7}"));
        try {
            ActivityController<Main> main = Robolectric.buildActivity(Main.class);
            AlertDialog prompt = startWithoutLauncher(main);
            assertEquals(app.getString(R.string.popup_message), shadowOf(prompt).getMessage());
            prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The click ends in an activity start whose data is the download URI; its path,
            // refName and aiu are then checked one by one.
            Uri download = TestHost.awaitStartedActivity().getData();
            assertEquals("/v1/trackx/60/YOUR_LAUNCHER_UID", download.getPath());
            assertEquals("Wallpaper", download.getQueryParameter("refName"));
            assertEquals("abc", download.getQueryParameter("aiu"));
            assertTrue(main.get().isFinishing());
        } finally {
            TestHost.stop(server);
        }
    }

    @Test
    public void theDownloadGoesWithoutAiuWhenRegistrationFails() throws Exception {
        // A 500 reply makes registration fail, but the download must still open, with refName and
        // no aiu parameter.
        MockWebServer server = TestHost.serveRegistration(new MockResponse().setResponseCode(500));
        try {
            // downloadLauncher is static and takes any activity, so a plain Activity is enough to
            // call it.
            Main.downloadLauncher(Robolectric.buildActivity(Activity.class).setup().get());
            Uri download = TestHost.awaitStartedActivity().getData();
            assertEquals("Wallpaper", download.getQueryParameter("refName"));
            assertNull(download.getQueryParameter("aiu"));
        } finally {
            TestHost.stop(server);
        }
    }

    @Test
    public void dismissingThePromptClosesMain() {
        ActivityController<Main> main = Robolectric.buildActivity(Main.class);
        startWithoutLauncher(main).dismiss();
        // Dismiss listeners are delivered through a message on the main looper, so it is idled
        // before checking that Main finished.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.get().isFinishing());
    }

    @Test
    public void withTheLauncherMainAsksItToStartThisWallpaper() {
        TestHost.addActivityFor("com.garbevan.ur.action.3DWPP_ENABLED", "com.garbevan.launcher.launcherjb", "Launcher");

        Main main = Robolectric.buildActivity(Main.class).setup().get();
        Intent launch = TestHost.sentBroadcast("com.garbevan.ur.action.LAUNCH_WALLPAPER");
        assertEquals("com.garbevan.theme.galaxy2", launch.getStringExtra("ur_theme_pckg"));
        assertTrue(main.isFinishing());
    }

    @Test
    public void withTheLauncherAndThisWallpaperRunningMainOpensTheSettings() {
        // Here the launcher is only installed as a package, not registered for the enable action.
        // With GalaxyUnity set as the live wallpaper, Main should open the settings instead of
        // asking the launcher.
        PackageInfo launcher = new PackageInfo();
        launcher.packageName = "com.garbevan.launcher.launcherjb";
        shadowOf(app.getPackageManager()).installPackage(launcher);
        // The platform requires this permission for setWallpaperComponent.
        shadowOf(app).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT");
        WallpaperManager.getInstance(app).setWallpaperComponent(new ComponentName(app, GalaxyUnity.class));

        Main main = Robolectric.buildActivity(Main.class).setup().get();
        assertEquals(WallpaperSettings.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
