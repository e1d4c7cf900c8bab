/*
 * On any broadcast it receives, sends out a theme announcement for receivers of the ThemeReceiver
 * action. The announcement carries this app's package constant, its display name and a waiting
 * flag set to true.
 */
package com.garbevan.theme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garbevan.megawallpaper.R;
import com.garbevan.tools.AppConstant;

public class LauncherController extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent themeIntent = new Intent();
        themeIntent.setAction("com.garbevan.theme.ThemeReceiver");
        themeIntent.putExtra("package", AppConstant.APP_PACKAGE);
        themeIntent.putExtra("name", context.getString(R.string.app_name));
        themeIntent.putExtra("waiting", true);
        themeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        themeIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        context.sendBroadcast(themeIntent);

    }
}
