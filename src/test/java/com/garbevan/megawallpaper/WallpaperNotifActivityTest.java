/*
 * Robolectric tests of the notification pop-up: the field initialisers build a fresh activity for
 * each test, and prefs reads its package-named file. They check the settings-button switch, the
 * share broadcast and invite count, and the settings button. They also check that capture acts
 * only while GalaxyUnity.player is set.
 */
package com.garbevan.megawallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.Switch;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WallpaperNotifActivityTest {
    private final WallpaperNotifActivity popup = Robolectric.buildActivity(WallpaperNotifActivity.class).setup().get();
    private final SharedPreferences prefs = popup.getSharedPreferences(popup.getPackageName(), 0);

    @Test
    public void switchStoresTheSettingsButtonsState() {
        ViewGroup wrapper = popup.findViewById(R.id.wrapper_switch);
        ((Switch) wrapper.getChildAt(0).findViewById(R.id.switch_slidedrawer)).setChecked(false);
        // The switch saves both a boolean under the key with the button suffix and the same state
        // as a string under the plain key.
        assertFalse(prefs.getBoolean("wallpaper_is_setting_btnbutton", true));
        assertEquals("false", prefs.getString("wallpaper_is_setting_btn", null));
    }

    @Test
    public void shareAsksTheLauncherAndCountsAnInvite() {
        popup.findViewById(R.id.popup_button_share).performClick();
        Intent share = shadowOf(popup.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.garbevan.launcher.ACTION_SHARE", share.getAction());
        assertEquals("com.garbevan.theme.galaxy2", share.getStringExtra("package"));
        // Sharing counts one invite, starting from none in a fresh test.
        assertEquals(1, SettingEntry.getActualInvite(popup));
        assertTrue(popup.isFinishing());
    }

    @Test
    public void settingsButtonOpensTheSettings() {
        popup.findViewById(R.id.popup_button_settings).performClick();
        assertEquals(WallpaperSettings.class.getName(),
                shadowOf(popup).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void captureReachesTheSceneOnlyWhileAPlayerRuns() {
        popup.findViewById(R.id.popup_button_capture).performClick();
        // With no player the click does nothing: the activity stays open and nothing is logged for
        // the scene.
        assertFalse(popup.isFinishing());
        assertTrue(ShadowLog.getLogsForTag("UnityPlayer").isEmpty());

        GalaxyUnity.player = new UnityPlayer(popup);
        try {
            popup.findViewById(R.id.popup_button_capture).performClick();
        } finally {
            // Reset in finally because player is static and would otherwise carry into later
            // tests.
            GalaxyUnity.player = null;
        }
        assertEquals("ScreenCaptor.TriggerScreenCapture()", ShadowLog.getLogsForTag("UnityPlayer").get(0).msg);
        assertTrue(popup.isFinishing());
    }
}
