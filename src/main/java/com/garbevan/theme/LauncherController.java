package com.garbevan.theme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garbevan.megawallpaper.R;
import com.garbevan.tools.AppConstant;

/**
 * Announces this theme's package and name to the launcher through the ThemeReceiver broadcast.
 */
public class LauncherController extends BroadcastReceiver {

    @Override
    public void onReceive(Context mContext, Intent arg1) {
        Intent intent1 = new Intent();
        intent1.setAction("com.garbevan.theme.ThemeReceiver");
        intent1.putExtra("package", AppConstant.APP_PACKAGE);
        intent1.putExtra("name", mContext.getString(R.string.app_name));
        // The activity flags have no effect on a broadcast.
        intent1.putExtra("waiting", true);
        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent1.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        mContext.sendBroadcast(intent1);

    }
}
