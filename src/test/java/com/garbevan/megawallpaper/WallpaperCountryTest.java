/*
 * Robolectric tests of the country screen, which shows its message in an AlertDialog. open()
 * stores France as the country name in the app's preferences before launching, then idles the main
 * looper so the dialog is shown. The tests check that the positive button opens settings and
 * finishes, that the negative button only finishes, and that recreating the activity leaves
 * exactly one dialog showing.
 */
package com.garbevan.megawallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class WallpaperCountryTest {
    private Activity activity;

    private AlertDialog open() {
        RuntimeEnvironment.getApplication().getSharedPreferences("com.garbevan.theme.galaxy2", 0).edit()
                .putString(WallpaperConstants.WALLPAPER_COUNTRY_NAME, "France").commit();
        activity = Robolectric.buildActivity(WallpaperCountry.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void dialogNamesTheCountryAndItsSettingsButtonOpensTheSettings() {
        AlertDialog dialog = open();
        // The spaces around France check that the stored name is placed inside the sentence as a
        // word.
        assertTrue(shadowOf(dialog).getMessage().toString().contains(" France "));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WallpaperSettings.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void otherButtonJustCloses() {
        open().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aRotationShowsTheDialogAgainAndKeepsTheScreen() {
        ActivityController<WallpaperCountry> controller = Robolectric.buildActivity(WallpaperCountry.class).setup();
        // recreate runs the same destroy-and-create cycle as a rotation.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        Set<Dialog> showing = new HashSet<>();
        // Earlier dialogs stay in the shown list, so only those still showing are counted; exactly
        // one must remain.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                showing.add(dialog);
            }
        }
        assertEquals(1, showing.size());
        assertFalse(controller.get().isFinishing());
    }
}
