/*
 * Picks a team once per install from the SIM country. When no index is stored yet, it finds the
 * SIM's ISO code in the country_id array and stores that position. It also stores the name at the
 * same position of the wallpaper_team array, then opens WallpaperCountry. The two arrays are read
 * as parallel, so their orders must match.
 */
package com.garbevan.tools;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.garbevan.megawallpaper.R;
import com.garbevan.megawallpaper.WallpaperCountry;
import com.garbevan.megawallpaper.WallpaperConstants;

public class CountrySetter {
    private static String _PREFNAME = "wallpaper_team";

    public static void set (Context pContext) {
        SharedPreferences lSettings = pContext.getSharedPreferences(pContext.getPackageName(), Context.MODE_PRIVATE);
        int index = lSettings.getInt(_PREFNAME, -1);
        // A stored index of 0 or more skips everything, so the WallpaperCountry screen opens only
        // on the first run.
        if (index < 0) {
            TelephonyManager tm = (TelephonyManager) pContext.getSystemService(Context.TELEPHONY_SERVICE);
            String country = tm.getSimCountryIso();
            String[] countryCodes = pContext.getResources().getStringArray(R.array.country_id);
            String[] countryNames = pContext.getResources().getStringArray(R.array.wallpaper_team);

            // A null SIM code matches nothing, since equalsIgnoreCase(null) is false. Example:
            // with country_id {"us","fr"} and a SIM code "FR", index becomes 1.
            index = indexOf(countryCodes, country);
            // A country that isn't listed keeps the first team.
            if (index < 0) {
                index = 0;
            }
            String countryFull = countryNames[index];

            SharedPreferences.Editor lEditor = lSettings.edit();
            lEditor.putInt(_PREFNAME, index);
            lEditor.putString(WallpaperConstants.WALLPAPER_COUNTRY_NAME, countryFull);
            lEditor.commit();


            Intent intent = new Intent(pContext, WallpaperCountry.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            pContext.startActivity(intent);
        }
    }

    /**
     * Returns the position of the entry equal to v ignoring case, or -1 when none matches.
     */
    public static int indexOf(String[] array, String v) {
        int n = 0;
        for (String e : array) {
            if (e.equalsIgnoreCase(v))
                return n;
            n++;
        }
        return -1;
    }
}
