/*
 * Robolectric tests of the unlock screen: it shows four icon glyphs in an asset font. A tap on an
 * icon sends the invite to whichever app handles the invite action. With no handler, the tap opens
 * the download page from the tracking registration instead. The field initialiser builds a fresh
 * activity for each test.
 */
package com.garbevan.megawallpaper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garbevan.TestHost;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WallpaperUnlockTest {
    private final Activity unlock = Robolectric.buildActivity(WallpaperUnlock.class).setup().get();

    @Test
    public void showsTheFourIconGlyphsInTheAssetFont() {
        // ids and glyphs are parallel arrays: the icon at ids[i] must show glyphs[i].
        int[] ids = {R.id.fb, R.id.twitter, R.id.gplus, R.id.email};
        String[] glyphs = {"\uf09a", "\uf099", "\uf0d5", "\uf0e0"};
        for (int i = 0; i < ids.length; i++) {
            TextView icon = unlock.findViewById(ids[i]);
            assertEquals(glyphs[i], icon.getText().toString());
            assertEquals("fontawesome_webfont.ttf", shadowOf(icon.getTypeface()).getFontDescription().getFamilyName());
        }
    }

    @Test
    public void aTapSendsTheInviteToTheAppThatHandlesIt() {
        // Registering another app's activity for the invite action gives the tap a handler to
        // resolve.
        TestHost.addActivityFor("com.garbevan.ur.action.FB_INVITE", "com.garbevan.launcher.launcherjb",
                "com.garbevan.launcher.Invite");

        unlock.findViewById(R.id.twitter).performClick();
        Intent sent = shadowOf(unlock).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The send goes explicitly to the resolved activity and names this app's package in the
        // extra.
        assertEquals("com.garbevan.launcher.Invite", sent.getComponent().getClassName());
        assertEquals("com.garbevan.theme.galaxy2", sent.getStringExtra("com.garbevan.theme.extra.PACKAGE_NAME"));
    }

    @Test
    public void withoutAnInviteHandlerATapOpensTheLauncherDownload() throws Exception {
        // Nothing handles the invite action in this test, so the tap falls back to the launcher
        // download.
        MockWebServer server = TestHost.serveRegistration(new MockResponse().setBody("{\"aiu\":\"abc\",\"popSampleId\":7}"));
        try {
            unlock.findViewById(R.id.email).performClick();
            Intent download = TestHost.awaitStartedActivity();
            assertEquals(Intent.ACTION_VIEW, download.getAction());
            // The aiu from the registration answer is carried into the download link's query.
            assertEquals("abc", download.getData().getQueryParameter("aiu"));
        } finally {
            TestHost.stop(server);
        }
    }

    @Test
    public void itsButtonGoesBackToSettings() {
        ((ViewGroup) unlock.findViewById(R.id.SettingsLayoutSkip)).getChildAt(0).performClick();
        assertEquals(WallpaperSettings.class.getName(),
                shadowOf(unlock).getNextStartedActivity().getComponent().getClassName());
    }
}
