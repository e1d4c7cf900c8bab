/*
 * Stores a display name taken from the device's Google accounts. It does so only below API 23 and
 * only while no owner name is stored yet. Any exception is swallowed and leaves the preference
 * unchanged.
 */
package com.garbevan.tools;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.garbevan.megawallpaper.WallpaperConstants;

public class UserSetter {
    public static void set (Context pContext) {
        try {
            if (!isMarshmallow()) {
                SharedPreferences lSettings = pContext.getSharedPreferences(pContext.getPackageName(), Context.MODE_PRIVATE);
                String userName = lSettings.getString(WallpaperConstants.WALLPAPER_OWNER, "");

                if (userName.length() == 0) {
                    Account[] accounts = AccountManager.get(pContext).getAccountsByType("com.google");
                    String[] possibleEmails = new String[accounts.length];

                    for (int i = 0; i < possibleEmails.length; i++) {
                        userName = accounts[i].name;
                        if(userName.split("@").length > 0)
                            userName = userName.split("@")[0].replace('.', ' ');
                    }

                    SharedPreferences.Editor lEditor = lSettings.edit();
                    lEditor.putString(WallpaperConstants.WALLPAPER_OWNER, userName);
                    lEditor.commit();
                }
            }
        } catch (Exception ex) {}
    }

    private static boolean isMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
