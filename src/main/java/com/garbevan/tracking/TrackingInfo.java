/*
 * Loads a per-device tracking record holding an app instance uid from a JSON file on shared
 * external storage. Loading needs read permission on external storage and mounted media; any
 * missing condition, an absent file, or a read or parse error gives null.
 */
package com.garbevan.tracking;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.common.io.Closeables;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Serializable;

class TrackingInfo implements Serializable {

    @Nullable
    public static TrackingInfo load(Context context) {
        return loadFromExternalStorage(context);
    }

    private static TrackingInfo loadFromExternalStorage(Context context) {
        // checkCallingOrSelfPermission also grants when an IPC caller holds the permission, not
        // only this app.
        if (context.checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            String state = Environment.getExternalStorageState();
            // A read-only mount is enough because the file is only read.
            if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
                File folder = new File(Environment.getExternalStorageDirectory(), ".ur/tracking");
                File file = new File(folder, "tracking_info.dat");
                if (file.exists()) {
                    Reader reader = null;
                    Gson gson = new GsonBuilder().create();
                    try {
                        reader = new InputStreamReader(new FileInputStream(file));
                        // Gson fills appInstanceUid from the JSON key named in its annotation; a
                        // file without that key gives an object whose uid is null.
                        return gson.fromJson(reader, TrackingInfo.class);
                    }
                    catch (Exception ex) {
                        Log.e("TrackingInfo", "Unexpected exception while loading TrackingInfo", ex);
                    }
                    finally {
                        // closeQuietly accepts the null reader left when opening the stream fails.
                        Closeables.closeQuietly(reader);
                    }
                }
            }
        }
        return null;
    }

    @SerializedName("appInstanceUid")
    private String appInstanceUid;

    public String getAppInstanceUid() {
        return appInstanceUid;
    }
}
