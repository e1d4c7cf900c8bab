/*
 * Shows the splash screen for locked settings: four icon text views all start the invite flow, and
 * a created button returns to settings. launchInviteIntent is static, so other code can call it
 * with any Context. It looks for an activity that handles a custom invite action. If one exists,
 * it sends this app's package name to it in an explicit send intent; otherwise it calls
 * Main.downloadLauncher.
 */
package com.garbevan.megawallpaper;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garbevan.theme.Main;

public class WallpaperUnlock extends Activity{


    public static final String LOG_VALUE = "SettingsWallpaper";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.settings_locked_splashscreen);

        // The four icons share one typeface and one click behaviour, so a tap on any of them runs
        // the same invite flow.
        Typeface fontAwesome = readFont();

        TextView tvFb = findViewById(R.id.fb);
        tvFb.setTypeface(fontAwesome);
        tvFb.setText("\uf09a");
        shareOnClick(tvFb);

        TextView tvTwitter = findViewById(R.id.twitter);
        tvTwitter.setTypeface(fontAwesome);
        tvTwitter.setText("\uf099");
        shareOnClick(tvTwitter);

        TextView tvGplus = findViewById(R.id.gplus);
        tvGplus.setTypeface(fontAwesome);
        tvGplus.setText("\uf0d5");
        shareOnClick(tvGplus);

        TextView tvEmail = findViewById(R.id.email);
        tvEmail.setTypeface(fontAwesome);
        tvEmail.setText("\uf0e0");
        shareOnClick(tvEmail);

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

    void shareOnClick(View view_)
    {
        view_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.i(LOG_VALUE, "OnClickListener() on new share intent");
                launchInviteIntent(v.getContext());
            }
        });
    }

    public static void launchInviteIntent(Context context)
    {
        // With flags 0, resolveActivityInfo returns null when no installed activity handles the
        // action, which selects the fallback branch.
        ActivityInfo info = new Intent("com.garbevan.ur.action.FB_INVITE").resolveActivityInfo(context.getPackageManager(), 0);

        if(info!=null) {
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);

            intent.putExtra("com.garbevan.theme.extra.PACKAGE_NAME", context.getApplicationContext().getPackageName());
            // Setting the resolved component targets the send intent at that one activity instead
            // of offering a chooser.
            intent.setComponent(new ComponentName(info.packageName, info.name));
            // NEW_TASK is required because the Context passed in may not be an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        else{
            Main.downloadLauncher(context);
        }
    }

    private Typeface readFont() {
        return Typeface.createFromAsset(getAssets(), "fontawesome_webfont.ttf");
    }

    /**
     * Returns to settings the same way the capture screen does: CLEAR_TOP brings an existing
     * settings activity forward.
     */
    private void backToSettings(Context context_) {
        Intent intent = new Intent(context_, WallpaperSettings.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context_.startActivity(intent);
    }

}
