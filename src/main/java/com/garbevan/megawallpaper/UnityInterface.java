/*
 * Sends app events to the Unity scene as JSON strings, passed to the DispatchEvent method of the
 * InitScene object. Most events have the shape {"eventName": name, "eventParam": {...}}. The swipe
 * offset and the location put their values at the top level instead. Each public method builds its
 * object, then hands the string to sendMessage, which logs it and forwards it through
 * UnityPlayer.UnitySendMessage.
 */
package com.garbevan.megawallpaper;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityInterface
{
	/**
	 * Name of the Unity scene object that receives every message.
	 */
	private static final String UNITY_OBJECT = "InitScene";
	/**
	 * Method on that object that is called with the JSON string.
	 */
	private static final String	UNITY_FUNCT = "DispatchEvent";

	/**
	 * Key whose value tells the Unity side which event it is handling.
	 */
	private static final String EVENT_KEY = "eventName";
	/**
	 * Key of the nested object that carries the event's arguments.
	 */
	private static final String PARAMS_KEY = "eventParam";

	public static final String TOUCH_DOWN = "touch_start";
	public static final String TOUCH_DOUBLE = "touch_double";

	public static final String SWIPE = "swipe";

	public static final String SLEEP = "sleep";
	public static final String POWER = "power";
	public static final String LEVEL = "level";
	public static final String SCALE = "scale";
	public static final String LOCATION = "location";
	public static final String LONGITUDE = "longitude";
	public static final String LATITUDE = "latitude";

	/**
	 * pNature is the event name, for example TOUCH_DOWN, which gives
	 * {"eventName":"touch_start","eventParam":{"x":…,"y":…}}.
	 */
	public static void onTouch( String pNature, float pX, float pY )
	{
		JSONObject lJSONObject = new JSONObject();
		JSONObject lJSONParams = new JSONObject();


		// JSONObject.put throws for NaN or infinite numbers. A NaN coordinate is therefore logged
		// and no message is sent.
		try {
			lJSONObject.put(EVENT_KEY, pNature);
			lJSONParams.put("x", pX);
			lJSONParams.put("y", pY);
			lJSONObject.put(PARAMS_KEY, lJSONParams);

			sendMessage( lJSONObject.toString() );
		} catch( JSONException l_exception ) {
			l_exception.printStackTrace( );
		}
	}

	public static void onSwipe(String pSide, float pForce)
	{
		JSONObject lJSONObject = new JSONObject();
		JSONObject lJSONParams = new JSONObject();
		try
		{
			// The side and velocity go under eventParam, with the capitalised keys "Side" and
			// "Velocity".
			lJSONObject.put( EVENT_KEY, SWIPE );
			lJSONParams.put( "Side", pSide);
			lJSONParams.put( "Velocity", pForce );
			lJSONObject.put( PARAMS_KEY, lJSONParams );

			sendMessage( lJSONObject.toString() );
		} catch( JSONException l_exception ) {
			l_exception.printStackTrace();
		}
	}

	public static void onSwipeValue( float pOffset )
	{
		JSONObject lJSONObject = new JSONObject();
		try
		{
			lJSONObject.put( EVENT_KEY, SWIPE );
			// Offset sits beside eventName, not inside eventParam, so the receiver must read it
			// from the top level.
			lJSONObject.put("Offset", pOffset );

			sendMessage( lJSONObject.toString() );
		} catch( JSONException l_exception ) {
			l_exception.printStackTrace();
		}
	}

	public static void onSleep()
	{
		JSONObject lJSONObject = new JSONObject();
		try
		{
			lJSONObject.put( EVENT_KEY, SLEEP );
			sendMessage( lJSONObject.toString() );
		} catch( JSONException l_exception ) {
			l_exception.printStackTrace();
		}
	}



	public static void onPower( float level_, float scale_ )
	{
		JSONObject lJSONObject = new JSONObject();
		JSONObject lJSONParams = new JSONObject();
		try
		{
			lJSONObject.put( EVENT_KEY, POWER );
			// Level and scale are sent separately, so the receiver computes the charge fraction.
			// For example, 50 and 100 give one half.
			lJSONParams.put( LEVEL, level_ );
			lJSONParams.put( SCALE, scale_ );
			lJSONObject.put( PARAMS_KEY, lJSONParams );

			sendMessage( lJSONObject.toString() );

		} catch( JSONException l_exception ) {
			l_exception.printStackTrace();
		}
	}

	public static void onLocationChange(double pLongitude, double pLatitude)
	{
		JSONObject lJSONObject = new JSONObject();
		try
		{
			lJSONObject.put( EVENT_KEY, LOCATION );
			// Longitude and latitude are top-level keys with no eventParam wrapper.
			lJSONObject.put( LONGITUDE, pLongitude );
			lJSONObject.put( LATITUDE, pLatitude );

			sendMessage(lJSONObject.toString());
		} catch( JSONException l_exception ) {
			l_exception.printStackTrace();
		}
	}

	/**
	 * Unity receives the event name, the setting's id and its new value.
	 */
	public static void sendSettingChange(String settingId, Object value)
	{
		// A failed put is swallowed here without logging, so nothing is sent and there is no
		// trace.
		try {
			JSONObject o = new JSONObject();
			o.put(EVENT_KEY, "setting_change");
			o.put("id", settingId);
			// The value is stored as given, so its JSON type follows the Java type passed in.
			o.put("value", value);
			sendMessage( o.toString());
		} catch( JSONException ex)
		{

		}

	}

	private static void sendMessage( String pData )
	{
		System.out.println(" UnityInterface/sendMessage() pData = " + pData );
        // Every event goes through this one call, so any change to the target object or method
        // happens here.
        UnityPlayer.UnitySendMessage( UNITY_OBJECT, UNITY_FUNCT, pData );
    }
}
