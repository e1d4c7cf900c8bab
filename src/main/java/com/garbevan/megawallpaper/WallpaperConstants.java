/*
 * Holds the preference key strings and timing values shared by the wallpaper code.
 */
package com.garbevan.megawallpaper;

public class WallpaperConstants {
	public static final String WALLPAPER_IS_POP_UP_DOWNLOAD = "wallpaper_is_popup_download";
	public static final String WALLPAPER_PREF_ISSHARED = "isshared";
	public static final String WALLPAPER_ISDOCK = "wallpaper_isdockicon";
	public static final String WALLPAPER_ISLAUNCHER = "wallpaper_islauncher";
	public static final String WALLPAPER_SMS = "wallpaper_sms";
	public static final String WALLPAPER_SMS_NUM = "wallpaper_sms_num";

    // Keep alive every day
	public static final Long KEEP_ALIVE_FREQ = (long) 86400 * 1000;
	/**
	 * KEEP_ALIVE_FREQ above is 86400 * 1000 = 86,400,000 ms. It is a boxed Long, so comparing it
	 * with another Long needs equals or unboxing, not ==.
	 */
	public static final String KEEP_ALIVE_KEY = "keep_alive_pref";
	public static final String KEEP_ALIVE_KEY_LONG = "keep_alive_pref_long";

    // User's location
    public static final String USER_LATITUDE = "user_latitude";
    public static final String USER_LONGITUDE = "user_longitude";
    public static final String WALLPAPER_COUNTRY_NAME = "wallpaper_country_name";

	public static final String WALLPAPER_USERS_INVITED = "wallpaper_users_invited";
	public static final String WALLPAPER_LOCATION = "wallpaper_location";
	public static final String WALLPAPER_OWNER = "wallpaper_owner";

    public static final String WALLPAPER_STILL_HERE = "wallpaper_still_here";
    public static final int STILLHERE_NOTIF_FREQ = 1;

    public static final String INFO_FIRST_SPECIAL_ANIM = "info_first_anim";

}
