/*
 * Holds app-wide constants: package names that are matched against installed packages and sent in
 * broadcasts, an id appended to the launcher download link, and the keys under which values are
 * kept in the app's private preferences file.
 */
package com.garbevan.tools;

public class AppConstant {
    public static final String APP_SMARTURL = "http://m.apps.store.example/";

    public static final String APP_PACKAGE = "com.garbevan.theme.galaxy2";
    /**
     * Matched by substring against package-change URIs in InstallController and by exact name in
     * Main.isPackageInstalled.
     */
    public static final String APP_LAUNCHER_PACKAGE = "com.garbevan.launcher.launcherjb";
    /**
     * Appended as a path segment of the download URI built in Main.downloadLauncher.
     */
    public static final String APP_LAUNCHER_UID = "YOUR_LAUNCHER_UID";

    public static final String APP_PREF_NOTIF_INDEX = "app_pref_notifindex";

    public static final String APP_PREF_ISUSED = "app_pref_isused";
    public static final String APP_PREF_ISADVERT = "app_pref_isadvert";
    public static final String APP_PREF_ISCALLTORATE_SHOWED = "app_pref_call2rate";
    public static final String APP_PREF_ISLAUNCHERFIRSTINSTALL = "app_pref_islauncherfirstinstall";
    public static final String APP_PREF_ISPREMIUM = "app_pref_ispremium";
    public static final String APP_PREF_ALLINFO = "app_pref_allinfo";
    public static final String APP_PREF_PERMISSION_SMS_ASKED = "app_pref_permission_SMS_asked";
    public static final String APP_PREF_PERMISSION_LOCATION_ASKED = "app_pref_permission_SMS_asked";
    public static final Integer STILLHERE_NOTIF_FREQ = 720;
    /***********************************************************************
     * GOOGLE ANALYTICS SETUP
     ********************************************************************/
    public static final String GOOGLE_ANALYTICS_ID = "UA-XXXXXXXX-X";
    public static final String GOOGLE_ANALYTICS_RUNTRACK = "first_run";
}
