/*
 * Robolectric tests of the settings screen built from the settings XML. open() walks from the
 * content view through the ScrollView to the vertical container of rows. Each row is followed by a
 * divider, so row n is child 2n, and control n is the first child of that row's parameter holder.
 * The tests cover one row of each kind in XML order: switch, colour, seek bar, text, photo and
 * selector. They include the photo row's lock, which lifts once an invite is counted.
 */
package com.garbevan.megawallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Switch;

import com.garbevan.TestHost;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class WallpaperSettingsTest {
    private Activity activity;

    /** Opens the screen and returns its rows' container. */
    private LinearLayout open() {
        activity = Robolectric.buildActivity(WallpaperSettings.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        return (LinearLayout) ((ScrollView) content.getChildAt(0)).getChildAt(0);
    }

    private static View row(LinearLayout screen, int n) {
        // Example: row 2 is child 4, skipping the dividers after rows 0 and 1.
        return screen.getChildAt(2 * n);
    }

    private static View control(LinearLayout screen, int n) {
        return ((ViewGroup) row(screen, n).findViewById(R.id.layoutParamController)).getChildAt(0);
    }

    private SharedPreferences prefs() {
        return activity.getSharedPreferences(activity.getPackageName(), 0);
    }

    @Test
    public void showsOneRowOfEachKindInTheXmlOrder() {
        LinearLayout screen = open();
        // Six rows plus six dividers make twelve children.
        assertEquals(12, screen.getChildCount());
        assertTrue(row(screen, 0).findViewById(R.id.switch_slidedrawer) instanceof Switch);
        assertTrue(row(screen, 1).findViewById(R.id.picker) instanceof ColorPicker);
        assertTrue(control(screen, 2) instanceof SeekBar);
        assertTrue(control(screen, 3) instanceof EditText);
        assertTrue(row(screen, 4).findViewById(R.id.buttonParam) != null);
        assertTrue(control(screen, 5) instanceof RadioGroup);
    }

    @Test
    public void switchStoresItsStateAndDimsTheRowThatDependsOnIt() {
        LinearLayout screen = open();
        Switch toggle = row(screen, 0).findViewById(R.id.switch_slidedrawer);
        toggle.setChecked(false);
        assertFalse(prefs().getBoolean("wallpaper_smsbutton", true));
        assertEquals("false", prefs().getString("wallpaper_sms", null));
        // Turning the switch off dims row 2, the seek bar, to alpha 0.3; turning it back on
        // restores 1.
        assertEquals(0.3f, row(screen, 2).getAlpha(), 0.001f);
        toggle.setChecked(true);
        assertEquals("true", prefs().getString("wallpaper_sms", null));
        assertEquals(1f, row(screen, 2).getAlpha(), 0.001f);
    }

    @Test
    public void colourIsStoredAsHexAndAsInt() {
        LinearLayout screen = open();
        ColorPicker picker = row(screen, 1).findViewById(R.id.picker);
        picker.setColor(0xFFFF0000);
        // The hex string keeps only the RGB part, without alpha, while the int keeps all four
        // bytes.
        assertEquals("#FF0000", prefs().getString("wallpaper_color", null));
        assertEquals(0xFFFF0000, prefs().getInt("wallpaper_color_int", 0));
    }

    @Test
    public void seekBarStoresMinPlusProgressTimesCoefAndShowsItBack() {
        LinearLayout screen = open();
        SeekBar bar = (SeekBar) control(screen, 2);
        assertEquals(20, bar.getMax());
        assertEquals(4, bar.getProgress());
        bar.setProgress(7);
        // Progress 7 is stored as 35, and reopening the screen turns 35 back into progress 7, so
        // storing and showing agree.
        assertEquals(35, prefs().getInt("wallpaper_sms_num", -1));
        assertEquals(7, ((SeekBar) control(open(), 2)).getProgress());
    }

    @Test
    public void textAndSelectorStoreTheirValues() {
        LinearLayout screen = open();
        ((EditText) control(screen, 3)).setText("Ann");
        assertEquals("Ann", prefs().getString("wallpaper_owner", null));
        ((RadioGroup) control(screen, 5)).getChildAt(2).performClick();
        assertEquals(2, prefs().getInt("wallpaper_team", -1));
    }

    @Test
    public void viralRowOpensTheInviteFlowUntilAnInviteIsCounted() throws Exception {
        // The tracking server answers the registration with an aiu and a sample id, and
        // TrackingService is bound before the screen opens.
        MockWebServer server = TestHost.serveRegistration(new MockResponse().setBody("{\"aiu\":\"abc\",\"popSampleId\":7}"));
        try {
            LinearLayout screen = open();
            row(screen, 4).findViewById(R.id.buttonParam).performClick();
            // While the row is locked, the photo button starts no picker.
            assertNull(shadowOf(activity).getNextStartedActivityForResult());
            row(screen, 4).performClick();
            // The download starts from another thread, so the test polls for it while idling the
            // main looper.
            Intent download = TestHost.awaitStartedActivity();
            assertEquals(Intent.ACTION_VIEW, download.getAction());
            assertEquals("front.tracking.example", download.getData().getHost());

            SettingEntry.incrementInvite(activity);
            // Once an invite is counted the lock image is gone and the button opens the picker
            // with request code 1.
            assertNull(row(screen, 4).findViewById(R.id.ImageViewLock));
            row(screen, 4).findViewById(R.id.buttonParam).performClick();
            assertEquals(1, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        } finally {
            TestHost.stop(server);
        }
    }

    @Test
    public void pickedPhotoIsStoredAndShownWhileACancelStoresNothing() {
        // An invite is counted before opening so the photo row starts unlocked.
        SettingEntry.incrementInvite(org.robolectric.RuntimeEnvironment.getApplication());
        LinearLayout screen = open();
        row(screen, 4).findViewById(R.id.buttonParam).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, pick.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());

        // A cancelled pick leaves wallpaper_photo unset.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertEquals("", prefs().getString("wallpaper_photo", ""));

        // An android.resource URI for the lock drawable gives the preview a known resource id to
        // load.
        Uri photo = Uri.parse("android.resource://com.garbevan.theme.galaxy2/" + R.drawable.lock_shape);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(photo.toString(), prefs().getString("wallpaper_photo", null));
        ImageView preview = row(screen, 4).findViewById(R.id.imageViewParam);
        assertEquals(View.VISIBLE, preview.getVisibility());
        // The preview shows the stored URI's drawable, checked through the resource id it was
        // created from.
        assertEquals(R.drawable.lock_shape, shadowOf(preview.getDrawable()).getCreatedFromResId());
    }
}
