/*
 * Robolectric test of the capture screen: it copies a drawable PNG into the cache as the captured
 * image and opens WallpaperCapture with that path. It then checks the shown picture, the share
 * intent and the button back to settings.
 */
package com.garbevan.megawallpaper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/**
 * Native graphics mode lets Robolectric decode the PNG for real, so the shown drawable has the
 * image's true width of 24.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperCaptureTest {
    @Test
    public void showsTheCaptureSharesItAndGoesBackToSettings() throws Exception {
        File capture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "capture.png");
        try (InputStream png = RuntimeEnvironment.getApplication().getResources().openRawResource(R.drawable.lock_shape)) {
            // The file is written from the raw resource so the screen reads an actual file path,
            // as it would for a real capture.
            Files.copy(png, capture.toPath());
        }
        Intent start = new Intent(RuntimeEnvironment.getApplication(), WallpaperCapture.class)
                .putExtra("image", capture.getAbsolutePath());
        Activity activity = Robolectric.buildActivity(WallpaperCapture.class, start).setup().get();

        Drawable shown = ((ImageView) activity.findViewById(R.id.imageViewCapture)).getDrawable();
        assertEquals(24, shown.getIntrinsicWidth());

        activity.findViewById(R.id.ctn_share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        assertEquals(Uri.parse("file://" + capture.getAbsolutePath()), share.getParcelableExtra(Intent.EXTRA_STREAM));

        ((ViewGroup) activity.findViewById(R.id.SettingsLayoutSkip)).getChildAt(0).performClick();
        assertEquals(WallpaperSettings.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
