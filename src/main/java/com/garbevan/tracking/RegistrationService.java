/*
 * Asks a remote registration endpoint for this install's registration data. The constructor
 * gathers the configured app key, the stored app instance uid and the Android ID. It also builds a
 * Retrofit client whose Gson reads only @Expose fields and whose OkHttp client caches responses on
 * disk. fetchRegistrationInfo sends these values with a map of device qualities as query
 * parameters and returns the parsed RegistrationInfo, or null on any failure.
 */
package com.garbevan.tracking;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.okhttp.Cache;
import com.squareup.okhttp.OkHttpClient;

import java.io.File;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;
import retrofit.http.GET;
import retrofit.http.Query;
import retrofit.http.QueryMap;

class RegistrationService {
    public interface PopkeyEndpoint {
        /**
         * A synchronous call that blocks the calling thread until the response is parsed; each map
         * entry becomes an extra query parameter, such as Age=12.
         */
        @GET("/v1/register") RegistrationInfo userSample(
                @Query("ContextAppKey") String contextAppKey,
                @Query("SubjectId") String subjectId,
                @Query("AndroidId") String androidId,
                @QueryMap Map<String, ?> qualities);
    }

    private static final Object LOCK = new Object();
    private final FirstLaunchPreferences firstLaunchStore;
    private final String contextAppKey;
    private final String subjectId;
    private final PopkeyEndpoint endpoint;
    private final Tracker tracker;
    private final String androidId;

    RegistrationService(@NonNull Context context) {
        TrackingConfiguration config = TrackingConfiguration.loadConfig(context);
        // A missing configuration leaves the app key null; Retrofit 1 omits query parameters whose
        // value is null.
        contextAppKey = config != null ? config.appKey : null;
        tracker = Tracker.getInstance(context);
        firstLaunchStore = new FirstLaunchPreferences(tracker);

        subjectId = loadSubjectId(context);

        androidId = tracker.getAndroidId();

        // With the Expose filter, only RegistrationInfo's two annotated fields are read from the
        // response.
        Gson gson = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .enableComplexMapKeySerialization()
                .create();

        OkHttpClient okClient = new OkHttpClient();
        File cacheDirectory = new File(context.getCacheDir(), "http_reg");
        // Up to 1 MiB (1 * 1024 * 1024 bytes) of responses cached in the http_reg folder under the
        // app cache directory.
        Cache cache = new Cache(cacheDirectory, 1 * 1024 * 1024);
        okClient.setCache(cache);

        final RestAdapter adapter = new RestAdapter.Builder().setClient(new OkClient(okClient))
                .setConverter(new GsonConverter(gson))
                .setEndpoint(tracker.getString(R.string.tracking_registration_endpoint))
                .build();
        endpoint = adapter.create(PopkeyEndpoint.class);
    }

    public static String loadSubjectId(Context context) {
        TrackingInfo info = TrackingInfo.load(context);
        return ((info != null) ? info.getAppInstanceUid() : null);
    }

    synchronized public RegistrationInfo fetchRegistrationInfo() {
        RegistrationInfo info = null;
        try {
            // Age in whole days since first launch, rounded down: 36 hours gives ageMillis
            // 129600000 and ageDays 1.
            long ageMillis = new Date().getTime() - firstLaunchStore.getFirstLaunchTime();
            long ageDays = TimeUnit.MILLISECONDS.toDays(ageMillis);

            // Hashtable rejects null keys and values, so a null entry throws NullPointerException
            // and the catch below makes the result null.
            Map<String, String> qualities = new Hashtable<>();
            qualities.put("Age", Long.toString(ageDays));
            qualities.put("Manufacturer", Build.MANUFACTURER);
            qualities.put("Model", Build.MODEL);
            qualities.put("CountryCode", Locale.getDefault().getCountry());


            PackageInfo packageInfo = tracker.getCurrentPackageInfo();
            if (packageInfo != null) {
                qualities.put("Version", packageInfo.versionName);
            }

            // The static LOCK serialises the request across all instances, while the method's own
            // synchronized covers only this instance.
            synchronized (LOCK) {
                info = endpoint.userSample(contextAppKey, subjectId, androidId, qualities);
            }
        } catch (Throwable ex) {
            Log.e("RegistrationService", "Unexpected error while registering", ex);
        }
        // Null means the request failed, threw or returned no body.
        return info;
    }
}
