package com.garbevan.theme;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start example: what Android does on a device without the 3D launcher when the user opens
 * the app. Run it with: mvn -B test -Dtest=StartMain
 */
@RunWith(RobolectricTestRunner.class)
public class StartMain {
    @Test
    public void start() {
        // No launcher is registered, so Main shows its prompt. Idling the main looper lets the
        // dialog appear before it is read.
        Robolectric.buildActivity(Main.class).setup();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        // This only prints and asserts nothing.
        System.out.println("Main shows: " + shadowOf(prompt).getMessage());
        System.out.println("Its button: " + prompt.getButton(DialogInterface.BUTTON_POSITIVE).getText());
    }
}
