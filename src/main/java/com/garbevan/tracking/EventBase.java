/*
 * Models one tracking event as a Gson-serializable object with short JSON keys, which subclasses
 * extend with their own fields. The constructor stamps the creation time and the device make and
 * model. Tracker.createEvent then calls initialize, which adds app package data and the Android ID
 * from the shared Tracker. The four fluent setters create the nested details object only when
 * given a non-empty value, so an event with no details has no details field and Gson leaves that
 * block out of its JSON.
 */
package com.garbevan.tracking;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class EventBase implements Serializable {

    /**
     * Records the runtime subclass name rather than EventBase, so an InstallEvent carries
     * "InstallEvent" under key et.
     */
    @SerializedName("et") private String eventType = this.getClass().getSimpleName();
    @SerializedName("aiu") protected String appInstanceUid;
    @SerializedName("pk") protected long populationId;
    @SerializedName("p") private AppInfo appInfo;
    @SerializedName("ai") private String androidId;
    @SerializedName("t") private long timestamp;
    @SerializedName("d") private DeviceInfo deviceInfo;
    @SerializedName("e") private EventDetails eventDetails;

    protected EventBase() {
        // Milliseconds since the epoch, taken when the object is built, not when it is sent.
        this.timestamp = new Date().getTime();
        deviceInfo = new DeviceInfo();
    }

    protected void initialize(Context context) {
        Tracker tracker = Tracker.getInstance(context);
        // Can be null if the package lookup fails; the event is still usable without app info.
        appInfo = AppInfo.loadAppInfo(context);
        androidId = tracker.getAndroidId();
       }

    /**
     * A null or empty action is ignored and keeps any earlier action; each setter returns this so
     * calls can be chained.
     */
    public EventBase setEventAction(String eventAction) {
        if (!TextUtils.isEmpty(eventAction)) {
            if (eventDetails == null) {
                eventDetails = new EventDetails();
            }
            eventDetails.action = eventAction;
        }
        return this;
    }

    public EventBase setEventCategory(String eventCategory) {
        if (!TextUtils.isEmpty(eventCategory)) {
            if (eventDetails == null) {
                eventDetails = new EventDetails();
            }
            eventDetails.category = eventCategory;
        }
        return this;
    }

    public EventBase setEventLabel(String eventLabel) {
        if (!TextUtils.isEmpty(eventLabel)) {
            if (eventDetails == null) {
                eventDetails = new EventDetails();
            }
            eventDetails.label = eventLabel;
        }
        return this;
    }

    /**
     * Zero counts as unset, so setEventValue(0) cannot record a zero and does not clear an earlier
     * value.
     */
    public EventBase setEventValue(int eventValue) {
        if (eventValue != 0) {
            if (eventDetails == null) {
                eventDetails = new EventDetails();
            }
            eventDetails.value = eventValue;
        }
        return this;
    }

    private static class EventDetails implements Serializable {
        @SerializedName("a") private String action;
        @SerializedName("c") private String category;
        @SerializedName("l") private String label;
        @SerializedName("v") private int value;
    }

    private static class AppInfo implements Serializable {
        @SerializedName("n") private String packageName;
        @SerializedName("c") private int versionCode;
        @SerializedName("v") private String versionName;

        /**
         * Returns null after printing the stack trace when the package manager cannot find this
         * package.
         */
        static AppInfo loadAppInfo(Context context) {
            AppInfo appInfo = null;
            try {
                PackageInfo info = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0);
                appInfo = new AppInfo();
                appInfo.versionName = info.versionName;
                appInfo.versionCode = info.versionCode;
                appInfo.packageName = info.packageName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            return appInfo;
        }
    }

    private static class DeviceInfo implements Serializable {
        /**
         * Read from Build once per event, when the event is constructed.
         */
        @SerializedName("ma") private String manufacturer = Build.MANUFACTURER;
        @SerializedName("mo") private String model = Build.MODEL;
    }
}
