/*
 * Shows a small settings pop-up with one stored switch and three action buttons.
 * displayLauncherSharing fills the layout: it adds the switch through setSwitch, hides the header
 * texts and shows the button row. Share sends a broadcast with this package name and counts an
 * invite. Settings restarts the task on the settings activity. Capture messages the Unity player.
 * Each of these actions closes the pop-up.
 */
package com.garbevan.megawallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;


public class WallpaperNotifActivity extends Activity {

    /**
     * The field is assigned in setSwitch and used by that switch's listener, so it must be set
     * before the listener can fire.
     */
    protected SharedPreferences _appSettings;

    private View view;

    private String LOG_VALUE = "WallpaperNotifActivity()";
    public static String EXTRAS_NOTIF_TYPE = "notif_type";

    private static final String MAIL_TO = "support@launcher.example";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.i(LOG_VALUE, "popSettingsButtons()");

        setContentView(R.layout.popupsettings);

        displayLauncherSharing();
    }

    private void displayLauncherSharing()
    {
        // TOP resource
        LinearLayout container = findViewById(R.id.wrapper_switch);
        setSwitch(container, "Settings buttons",
                "wallpaper_is_setting_btn", true);

        // The header and main texts are hidden and the button row is shown, so this layout works
        // as a button menu here.
        findViewById(R.id.text_headerline).setVisibility(View.GONE);
        findViewById(R.id.text_main).setVisibility(View.GONE);
        findViewById(R.id.wrapper_buttons).setVisibility(View.VISIBLE);

        Button buttonShare = findViewById(R.id.popup_button_share);
        Button buttonSettings = findViewById(R.id.popup_button_settings);
        Button button = findViewById(R.id.popup_button_fullscreen);
        Button buttonCamCapture = findViewById(R.id.popup_button_capture);

        // The broadcast carries a custom action and this app's package name;
        // SettingEntry.incrementInvite then records the invite before the pop-up closes.
        buttonShare.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("com.garbevan.launcher.ACTION_SHARE");
                intent.putExtra("package", getApplicationContext().getPackageName());
                sendBroadcast(intent);
                SettingEntry.incrementInvite(v.getContext());
                finish();
            }
        });

        buttonSettings.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), WallpaperSettings.class);
                // NEW_TASK with CLEAR_TASK empties the task before settings starts, so settings
                // becomes the task's root.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                v.getContext().startActivity(intent);

                finish();
            }
        });
        buttonCamCapture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no Unity player, a tap does nothing and the pop-up stays open.
                if (GalaxyUnity.player != null){

                    // Sends a message to the game object "ScreenCaptor" that calls its
                    // TriggerScreenCapture method with an empty argument.
                    UnityPlayer.UnitySendMessage("ScreenCaptor", "TriggerScreenCapture", "");

                    finish();
                }
            }
        });
    }

    /**
     * Inflates a switch bound to the given setting and adds it to the container
     * @param container_
     * @param name_
     * @param settingId
     * @param defaultVal_
     */
    void setSwitch(LinearLayout container_, String name_, String settingId, Boolean defaultVal_)
    {
        _appSettings = getSharedPreferences(getPackageName(), MODE_PRIVATE);


        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.notif_param_switch, null, false);

        TextView viewParamName = view.findViewById(R.id.TextViewSwitchTitle);
        viewParamName.setText(name_);
        Switch viewSwitch = view.findViewById(R.id.switch_slidedrawer);
        // The checked state is read from the id plus "button"; for "wallpaper_is_setting_btn" the
        // key is "wallpaper_is_setting_btnbutton".
        viewSwitch.setChecked(_appSettings.getBoolean(settingId+ "button", defaultVal_));
        viewSwitch.setTag(settingId);

        container_.addView(view);

        viewSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // The id is read back from the view's tag set above, not captured from the method
                // argument.
                final String nameSetting = (String) buttonView.getTag();

                SharedPreferences.Editor editor = _appSettings.edit();

                editor.putBoolean(nameSetting + "button", isChecked);

                // Each toggle stores two values in one commit: the boolean under the suffixed key,
                // and "true" or "false" as a string under the bare id.
                editor.putString(nameSetting, Boolean.toString(isChecked));
                editor.commit();
            }
        });
    }


    @Override
    public void onBackPressed()    {
        finish();
    }



    /**
     * apply an alpha to a color by a multiplication of its alpha value
     * @param color
     * @param ratio
     * @return
     */
    public static int getColorWithAlpha(int color, float ratio) {
        // Only the alpha channel is scaled and rounded. Example: opaque alpha 255 with ratio 0.5
        // gives round(127.5) = 128, and red, green and blue stay unchanged.
        int alpha = Math.round(Color.alpha(color) * ratio);
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        return Color.argb(alpha, r, g, b);
    }


}
