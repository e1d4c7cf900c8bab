/*
 * Robolectric tests of the wallpaper engine: each one sets a SIM country, grants fine location,
 * creates an engine and drives its callbacks. They check the team and country name stored from the
 * SIM country, that the country screen is started only once, and that each touch, fling, offset,
 * sleep, battery, location and setting event reaches the scene. The scene's calls are read back
 * from logs tagged UnityPlayer, so sent() first idles the main looper to let posted work run.
 */
package com.garbevan.megawallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GalaxyUnityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private SharedPreferences prefs() {
        return app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    }

    private WallpaperService.Engine createEngine(String simCountry) {
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimCountryIso(simCountry);
        // Granted before the engine starts, because the location check later expects its simulated
        // fix to arrive.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        WallpaperService.Engine engine = Robolectric.setupService(GalaxyUnity.class).onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());
        return engine;
    }

    /** The event of that name that reached the scene's DispatchEvent since the log was cleared. */
    private static JSONObject sent(String eventName) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the first matching event in log order, which is why the log is cleared before
        // looking for a second event of the same name.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            if (item.msg.startsWith("InitScene.DispatchEvent(")) {
                // The prefix "InitScene.DispatchEvent(" is 24 characters, so substring(24, length
                // - 1) keeps just the JSON between the parentheses.
                JSONObject event = new JSONObject(item.msg.substring(24, item.msg.length() - 1));
                if (event.getString("eventName").equals(eventName)) {
                    return event;
                }
            }
        }
        fail("no " + eventName + " event reached the scene");
        return null;
    }

    private static MotionEvent touch(long time, int action, float x) {
        return MotionEvent.obtain(0, time, action, x, 100, 0);
    }

    @Test
    public void engineRunsThePlayerAndSetsTheTeamFromTheSimCountryOnce() {
        WallpaperService.Engine engine = createEngine("FR");
        assertNotNull(GalaxyUnity.player);
        assertEquals(2, prefs().getInt("wallpaper_team", -1));
        assertEquals("France", prefs().getString("wallpaper_country_name", null));
        assertEquals(WallpaperCountry.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        engine.onDestroy();
        assertNull(GalaxyUnity.player);

        // A second engine, running with the preferences left by the first, must not start the
        // country screen again.
        createEngine("FR").onDestroy();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void anUnlistedSimCountryKeepsTheFirstTeam() {
        // A code absent from the country list leaves team 0 and the United States name.
        createEngine("zz").onDestroy();
        assertEquals(0, prefs().getInt("wallpaper_team", -1));
        assertEquals("United States", prefs().getString("wallpaper_country_name", null));
    }

    @Test
    public void engineEventsReachTheScene() throws Exception {
        WallpaperService.Engine engine = createEngine("us");
        try {
            engine.onTouchEvent(touch(0, MotionEvent.ACTION_DOWN, 10));
            assertEquals(10, sent(UnityInterface.TOUCH_DOWN).getJSONObject("eventParam").getDouble("x"), 0.01);
            // Release at 50 ms and a second press at 150 ms fall inside GestureDetector's
            // double-tap window, so the second press is reported as TOUCH_DOUBLE.
            engine.onTouchEvent(touch(50, MotionEvent.ACTION_UP, 10));
            engine.onTouchEvent(touch(150, MotionEvent.ACTION_DOWN, 10));
            sent(UnityInterface.TOUCH_DOUBLE);
            engine.onTouchEvent(touch(200, MotionEvent.ACTION_UP, 10));

            // Moving from x 300 to 100 in 20 ms gives a fast negative velocity, which the engine
            // maps to a left swipe.
            engine.onTouchEvent(touch(1000, MotionEvent.ACTION_DOWN, 300));
            engine.onTouchEvent(touch(1010, MotionEvent.ACTION_MOVE, 200));
            engine.onTouchEvent(touch(1020, MotionEvent.ACTION_UP, 100));
            JSONObject swipe = sent(UnityInterface.SWIPE).getJSONObject("eventParam");
            assertEquals("left", swipe.getString("Side"));

            // The offset also arrives as a SWIPE event, so the fling's earlier entry is cleared to
            // make sent() find this one.
            ShadowLog.clear();
            engine.onOffsetsChanged(0.5f, 0, 0.25f, 0, 540, 0);
            assertEquals(0.5, sent(UnityInterface.SWIPE).getDouble("Offset"), 0.001);
            engine.onVisibilityChanged(false);
            sent(UnityInterface.SLEEP);

            app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                    .putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 100));
            assertEquals(40, sent(UnityInterface.POWER).getJSONObject("eventParam").getDouble("level"), 0.01);

            Location fix = new Location(LocationManager.NETWORK_PROVIDER);
            fix.setLongitude(2.35);
            fix.setLatitude(48.85);
            shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
            assertEquals(2.35, sent(UnityInterface.LOCATION).getDouble("longitude"), 0.001);

            // Writing to the package-named preferences file fires the engine's listener, which
            // forwards the key and its new value.
            prefs().edit()
                    .putString("wallpaper_owner", "Ann").commit();
            JSONObject change = sent("setting_change");
            assertEquals("wallpaper_owner", change.getString("id"));
            assertEquals("Ann", change.getString("value"));
        } finally {
            // Destroying in finally removes the receiver and the preference and location listeners
            // and clears the static player even when an assertion fails.
            engine.onDestroy();
        }
    }
}
