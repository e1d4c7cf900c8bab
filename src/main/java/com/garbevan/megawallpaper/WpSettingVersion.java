/*
 * Reads the "com.garbevan.wp_settings_version" string from this app's manifest meta-data. It
 * returns null when the package lookup fails, when there is no meta-data, or when the key is
 * absent.
 */
package com.garbevan.megawallpaper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class WpSettingVersion {

    public static String getVersion(Context context_) {
        String ret = null;
        Bundle metaData = null;
        try {
            ApplicationInfo ai = context_.getPackageManager().getApplicationInfo(
                    context_.getPackageName(), PackageManager.GET_META_DATA);
            metaData = ai.metaData;
            if (null != metaData) {
                ret = metaData.getString("com.garbevan.wp_settings_version");
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return ret;
    }

}
