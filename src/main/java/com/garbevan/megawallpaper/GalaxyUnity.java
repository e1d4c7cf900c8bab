/*
 * Runs a live wallpaper whose engine creates the Unity player and passes device events to the
 * scene through UnityInterface. onCreate makes the player and runs the country and user setters.
 * It then hooks up location fixes, battery broadcasts, changes to the package-named preferences
 * file and touch gestures, while offset and visibility changes are forwarded as they arrive.
 * onDestroy undoes each registration and clears the static player.
 */
package com.garbevan.megawallpaper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.os.BatteryManager;
import android.os.Bundle;
import android.service.wallpaper.WallpaperService;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.garbevan.tools.CountrySetter;
import com.garbevan.tools.LocationSetter;
import com.garbevan.tools.UserSetter;
import com.unity3d.player.UnityPlayer;

/**
 * Live wallpaper running the Unity scene; its engine forwards touch, swipe, offset, sleep,
 * battery, location and setting-change events to the scene through UnityInterface.
 */
public class GalaxyUnity extends WallpaperService {

	/** The running scene's player, null while no engine runs. */
	public static UnityPlayer player;

	@Override
	public Engine onCreateEngine() {
		return new GalaxyEngine();
	}

	class GalaxyEngine extends Engine {
		private GestureDetector _gestureDetector;
		private BroadcastReceiver _batteryReceiver;
		private SharedPreferences.OnSharedPreferenceChangeListener _settingListener;

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			Context context = GalaxyUnity.this;
			// player is static, so every engine shares it: a second engine replaces the first
			// one's player, and whichever engine is destroyed sets it back to null.
			player = new UnityPlayer(context);

			CountrySetter.set(context);
			UserSetter.set(context);
			// Stored in LocationSetter's static field before startLocationListener runs; each fix
			// reaches the scene as longitude, then latitude.
			LocationSetter._locationListener = new LocationListener() {
				@Override
				public void onLocationChanged(Location location) {
					UnityInterface.onLocationChange(location.getLongitude(), location.getLatitude());
				}

				@Override
				public void onStatusChanged(String provider, int status, Bundle extras) {
				}

				@Override
				public void onProviderEnabled(String provider) {
				}

				@Override
				public void onProviderDisabled(String provider) {
				}
			};
			LocationSetter.startLocationListener(context);

			_batteryReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					// Missing extras fall back to level 0 on a scale of 100.
					// ACTION_BATTERY_CHANGED is sticky, so registering delivers the current state
					// at once.
					UnityInterface.onPower(intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0),
							intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100));
				}
			};
			registerReceiver(_batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

			_settingListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
				@Override
				public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
					// getAll().get(key) passes the stored value in whatever type it was saved, or
					// null when the key was removed.
					UnityInterface.sendSettingChange(key, sharedPreferences.getAll().get(key));
				}
			};
			// Kept in a field because SharedPreferences holds its listeners weakly; onDestroy must
			// unregister this same object from this same file.
			getSharedPreferences(getPackageName(), Context.MODE_PRIVATE)
					.registerOnSharedPreferenceChangeListener(_settingListener);

			_gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onDown(MotionEvent e) {
					// Returning true from onDown keeps GestureDetector tracking the gesture, which
					// it needs in order to report the double tap and the fling below.
					UnityInterface.onTouch(UnityInterface.TOUCH_DOWN, e.getX(), e.getY());
					return true;
				}

				@Override
				public boolean onDoubleTap(MotionEvent e) {
					UnityInterface.onTouch(UnityInterface.TOUCH_DOUBLE, e.getX(), e.getY());
					return true;
				}

				@Override
				public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
					// A negative horizontal velocity, as for a finger moving from x 300 to 100,
					// gives "left"; zero or positive gives "right".
					UnityInterface.onSwipe(velocityX < 0 ? "left" : "right", velocityX);
					return true;
				}
			});
			// Without this the engine's onTouchEvent is never called.
			setTouchEventsEnabled(true);
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			_gestureDetector.onTouchEvent(event);
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep,
									 int xPixelOffset, int yPixelOffset) {
			UnityInterface.onSwipeValue(xOffset);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			// Only hiding is reported; becoming visible again sends nothing to the scene.
			if (!visible) {
				UnityInterface.onSleep();
			}
		}

		@Override
		public void onDestroy() {
			getSharedPreferences(getPackageName(), Context.MODE_PRIVATE)
					.unregisterOnSharedPreferenceChangeListener(_settingListener);
			unregisterReceiver(_batteryReceiver);
			LocationSetter.destroyLocationListener();
			player = null;
			super.onDestroy();
		}
	}
}
