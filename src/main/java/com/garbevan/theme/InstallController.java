/*
 * Reacts to package-change broadcasts that concern the launcher package. It records in the app's
 * private preferences whether the launcher is present and tells a running Unity scene to reload
 * them. onReceive stores the context in the static mContext first, and the helper methods read
 * preferences through it, so they must run after that assignment. An install also logs a one-time
 * analytics screen event, guarded by a first-install flag.
 */
package com.garbevan.theme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.garbevan.megawallpaper.GalaxyUnity;
import com.garbevan.megawallpaper.WallpaperConstants;
import com.garbevan.tools.AppConstant;
import com.garbevan.tools.CustomGoogleAnalytics;
import com.unity3d.player.UnityPlayer;

public class InstallController extends BroadcastReceiver {
    private static Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {

        System.out.println("InstallController/onReceive()---------------------");
        mContext = context;
        String action = intent.getAction();
        boolean bAppinstalled = action.equals("android.intent.action.PACKAGE_ADDED");
        boolean bAppremoved = action.equals("android.intent.action.PACKAGE_REMOVED");
        // The data URI is read as text, e.g. "package:com.garbevan.launcher.launcherjb", so
        // isLauncher matches it by substring rather than by equality.
        String packagename = intent.getData().toString();
        Boolean lIsLauncher = isLauncher(packagename);
        if (lIsLauncher) {
            if (bAppinstalled) {
                restartWallpaper("true");
                SharedPreferences lSettings = mContext.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
                // Defaults to true, so the event below fires on the first install seen; the flag
                // is then written false for later installs.
                Boolean isFirstInstall = lSettings.getBoolean(AppConstant.APP_PREF_ISLAUNCHERFIRSTINSTALL, true);

                restartWallpaper("true");
                if (isFirstInstall) {
                    CustomGoogleAnalytics.newInterface(context, "installed_launcher");
                    SharedPreferences.Editor lEditor = lSettings.edit();
                    lEditor.putBoolean(AppConstant.APP_PREF_ISLAUNCHERFIRSTINSTALL, false);
                    lEditor.commit();
                }

            } else {
                // Reached for every action other than PACKAGE_ADDED, not only PACKAGE_REMOVED, and
                // it also clears the shared flag.
                restartWallpaper("false");
                CustomGoogleAnalytics.newInterface(context, "uninstalled_launcher");
                recordPref(context, WallpaperConstants.WALLPAPER_PREF_ISSHARED, false);
            }
        }

    }

    void restartWallpaper(String pValue) {
        SharedPreferences lSettings = mContext.getSharedPreferences(mContext.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor lEditor = lSettings.edit();
        lEditor.putString(WallpaperConstants.WALLPAPER_ISLAUNCHER, pValue);
        lEditor.commit();

        // The value is committed before Unity is messaged, so LoadPlayerPref reads the new value;
        // without a live player the stored value waits for the next load.
        if (GalaxyUnity.player != null)
            UnityPlayer.UnitySendMessage("InitScene", "LoadPlayerPref", "");
    }

    /**
     * Checks whether the given package name belongs to the launcher.
     */
    boolean isLauncher(String pPackagename) {
        return pPackagename != null && pPackagename.contains(AppConstant.APP_LAUNCHER_PACKAGE);
    }


    public void recordPref(Context pContext, String pNamePref, Boolean pValue) {
        // Uses the static mContext, not pContext, so it depends on onReceive having set it.
        SharedPreferences lSettings = mContext.getSharedPreferences(mContext.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor lEditor = lSettings.edit();
        lEditor.putBoolean(pNamePref, pValue);
        lEditor.commit();
    }
}
