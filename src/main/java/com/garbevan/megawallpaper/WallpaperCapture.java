/*
 * Shows a captured wallpaper image, whose file path arrives in the "image" extra, with a share
 * action and a button back to settings. Four text views show icon glyphs from a font asset. The
 * share container sends the image file as a stream in a generic send intent. The back button
 * reopens the settings activity, clearing any activities above it.
 */
package com.garbevan.megawallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

public class WallpaperCapture extends Activity {

    public static final String LOG_VALUE = "ScreenCapture";
    private String _fileUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.settings_screencapture_splashscreen);

        // extracting image path
        Intent i = getIntent();
        _fileUri = i.getExtras().getString("image");

        ImageView image = findViewById(R.id.imageViewCapture);



        Log.i(LOG_VALUE, "_fileUri = " + _fileUri);
        image.setImageURI(Uri.parse("file://" + _fileUri));

        // The typeface is built from the bundled asset on each creation and shared by the four
        // icon views.
        Typeface fontAwesome = readFont();

        TextView tvFb = findViewById(R.id.fb);
        tvFb.setTypeface(fontAwesome);
        tvFb.setText("\uf09a");

        TextView tvTwitter = findViewById(R.id.twitter);
        tvTwitter.setTypeface(fontAwesome);
        tvTwitter.setText("\uf099");

        TextView tvGplus = findViewById(R.id.gplus);
        tvGplus.setTypeface(fontAwesome);
        tvGplus.setText("\uf0d5");

        TextView tvEmail = findViewById(R.id.email);
        tvEmail.setTypeface(fontAwesome);
        tvEmail.setText("\uf0e0");

        findViewById(R.id.ctn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                File file = new File(_fileUri);

                Uri mImageCaptureUri = Uri.parse("file://" + file.getAbsolutePath());

                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);

                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "SUCH TEST");
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "VIA the INCREDIBLE URLauncher! https://play.google.com/store/apps/details?id=com.garbevan.launcher.launcherjb");
                shareIntent.putExtra(Intent.EXTRA_STREAM, mImageCaptureUri);
                shareIntent.setType("image/*");

                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                v.getContext().startActivity(shareIntent);
            }
        });


        // The button is created in code and added to the centred SettingsLayoutSkip container, not
        // declared in the layout.
        Button skipButton = new Button(this);
        skipButton.setText(R.string.go_back_to_settings);

        LinearLayout lLinear = findViewById(R.id.SettingsLayoutSkip);
        lLinear.setGravity(Gravity.CENTER);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backToSettings(view.getContext());
            }
        });

        lLinear.addView(skipButton);


    }

    private Typeface readFont() {
        return Typeface.createFromAsset(getAssets(), "fontawesome_webfont.ttf");
    }

    private void backToSettings(Context context_) {
        // With CLEAR_TOP, an existing settings activity in the task is brought forward and the
        // activities above it are closed; NEW_TASK is set because the caller passes a plain
        // Context.
        Intent intent = new Intent(context_, WallpaperSettings.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context_.startActivity(intent);
    }

}
