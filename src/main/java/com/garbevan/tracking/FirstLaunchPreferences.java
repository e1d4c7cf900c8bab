/*
 * Stores the first launch time as epoch milliseconds in a multi-process SharedPreferences file; a
 * missing or non-positive value counts as not yet launched. recordFirstLaunch overwrites the value
 * on every call, so callers check isFirstLaunch first.
 */
package com.garbevan.tracking;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

class FirstLaunchPreferences {

    private SharedPreferences preferences;

    public FirstLaunchPreferences(Context context) {
        this.preferences = context.getSharedPreferences("com.garbevan.tracking.preferences",
                Context.MODE_MULTI_PROCESS);
    }

    public boolean isFirstLaunch() {
        return getFirstLaunchTime() <= 0;
    }

    public long getFirstLaunchTime() {
        return preferences.getLong("FirstLaunch", 0);
    }

    public void recordFirstLaunch() {
        preferences.edit()
                .putLong("FirstLaunch", new Date().getTime()).apply();
    }
}
