/*
 * Keeps a static context, location manager and listener so that a start call and a later destroy
 * call work on the same registration. startLocationListener registers for network-provider updates
 * with no minimum time or distance, and copies the last known position into preferences as
 * strings. destroyLocationListener unregisters and clears the manager. On API 23 and up, both
 * steps run only while fine-location permission is granted.
 */
package com.garbevan.tools;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;

import com.garbevan.megawallpaper.WallpaperConstants;

public class LocationSetter {
    public static Context _wallpaperInstance;

    public static LocationListener _locationListener;
    public static LocationManager _locationManager;

    public static void startLocationListener(Context context_) {

        _wallpaperInstance = context_;
        // Below Marshmallow the permission is granted at install, so only API 23 and up checks it
        // at run time.
        if ((_wallpaperInstance != null) && (!isMarshmallow() || (_wallpaperInstance.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED))) {
            _locationManager = (LocationManager) _wallpaperInstance.getSystemService(Context.LOCATION_SERVICE);
            _locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0L, 0.0F, _locationListener);

            Location location = _locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            // The last known fix may be null, e.g. on first use, in which case the stored
            // coordinates stay as they were.
            if(location != null) {
                recordPref(_wallpaperInstance, WallpaperConstants.USER_LONGITUDE, String.valueOf(location.getLongitude()));
                recordPref(_wallpaperInstance, WallpaperConstants.USER_LATITUDE, String.valueOf(location.getLatitude()));
            }
        }
    }

    public static void destroyLocationListener() {
        if ((_locationManager != null) && (_wallpaperInstance !=null) && (!isMarshmallow() || (_wallpaperInstance.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED))) {
            _locationManager.removeUpdates(_locationListener);
            // Clearing the manager makes a second destroy call a no-op.
            _locationManager = null;
        }
    }


    private static void recordPref(Context pContext, String pNamePref, String pValue) {
        SharedPreferences lSettings = pContext.getSharedPreferences(pContext.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor lEditor = lSettings.edit();
        lEditor.putString(pNamePref, pValue);
        lEditor.commit();
    }

    private static boolean isMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
