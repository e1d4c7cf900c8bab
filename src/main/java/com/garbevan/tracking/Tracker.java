/*
 * Acts as the per-application entry point of the tracking code, a ContextWrapper cached per
 * application context. It creates events by reflection and initializes them. It queues each event
 * as an EventJob row through TrackingContract, then starts TrackingService with a DEQUEUE action
 * so the service sends it. It also records first launch, reads the Android ID and package info,
 * builds one cached registration Observable, and keeps weakly held event watchers.
 */
package com.garbevan.tracking;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.WeakHashMap;

import rx.Observable;

public class Tracker extends ContextWrapper {
    public static final String ACTION_INITIAL_PACKAGE_ID = "com.garbevan.tracking.actions.INITIAL_PACKAGE_ID";
    public static final String EXTRA_INITIAL_PACKAGE_ID = "com.garbevan.tracking.extras.INITIAL_PACKAGE_ID";
    public static final String ACTION_INITIAL_UID = "com.garbevan.tracking.actions.INITIAL_UID";
    public static final String EXTRA_INITIAL_UID = "com.garbevan.tracking.extras.INITIAL_UID";

    /**
     * Weak keys let an application context be collected; the map is created on the first
     * getInstance call.
     */
    private static WeakHashMap<Context, Tracker> instances;
    Observable<RegistrationInfo> registrationObservable;
    private final List<WeakReference<EventWatcher>> eventWatchers = new ArrayList<>();

    public interface EventWatcher {
        void addEventExtra(@NonNull EventBase eventBase, @NonNull Bundle extra);
    }

    private Tracker(Context context) {
        super(context);
        TrackingConfiguration configuration = TrackingConfiguration.loadConfig(this);
        if (configuration != null) {
            String appKey = configuration.appKey;
        }
    }

    public static Tracker getInstance(Context context) {
        if (instances == null) {
            instances = new WeakHashMap<>();
        }
        // Keying on the application context makes every activity and service of one app share one
        // Tracker.
        Context applicationContext = context.getApplicationContext();
        Tracker tracker = instances.get(applicationContext);
        if (tracker == null) {
            tracker = new Tracker(applicationContext);
            instances.put(applicationContext, tracker);
        }
        return tracker;
    }

    /**
     * Needs a no-arg constructor reachable from this package; on any failure it logs and returns
     * null.
     */
    public <E extends EventBase> E createEvent(Class<E> eventClass) {
        E event = null;
        try {
            event = eventClass.newInstance();
            event.initialize(this);
        } catch (Exception ex) {
            Log.e("Tracker", "Unexpected exception while creating event.", ex);
        }
        return event;
    }

    public EventBase createEvent() {
        return createEvent(EventBase.class);
    }

    public EventBase createUsageEvent(String action) {
        return createEvent(EventBase.class)
                .setEventCategory("usage")
                .setEventAction(action);
    }

    /**
     * Read from secure settings on every call, not cached.
     */
    public String getAndroidId() {
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Null if the package manager cannot find this package.
     */
    public PackageInfo getCurrentPackageInfo() {
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException ignored) {}
        return packageInfo;
    }

    /**
     * Built once and returned to every later caller; synchronized so concurrent first callers get
     * the same instance. cache() runs the bind work for the first subscriber only and replays its
     * result to later ones, onErrorReturn replaces an error with the handler's value, and
     * doOnCompleted runs the unsubscribe action when the stream completes.
     */
    synchronized public Observable<RegistrationInfo> getRegistrationInfo() {
        if (registrationObservable != null) {
            return registrationObservable;
        }
        registrationObservable = Observable.create(new TrackerBindOnSubscribe(this))
                .onErrorReturn(new TrackerRegistrationErrorHandler(this))
                .doOnCompleted(new TrackerUnsubscribeAction(this))
                .cache();
        return registrationObservable;
    }

    /**
     * Skips a watcher already present by equals; entries are weak, so a watcher must be strongly
     * held elsewhere to keep receiving calls.
     */
    public void registerEventWatcher(@NonNull EventWatcher eventWatcher) {
        boolean found = false;
        for (Iterator<WeakReference<EventWatcher>> iterator = eventWatchers.iterator();
                !found && iterator.hasNext(); ) {
            EventWatcher next = iterator.next().get();
            found = eventWatcher.equals(next);
        }
        if (!found) {
            eventWatchers.add(new WeakReference<>(eventWatcher));
        }
    }

    public void send(EventBase eventBase) {
        send(eventBase, null);
    }

    /**
     * The event goes to the stored queue before the service starts, so the service reads it from
     * there and not from the intent; any failure is logged and never reaches the caller.
     */
    public void send(@NonNull EventBase eventBase, @Nullable String uri) {
        try {
            EventJob eventJob = EventJob.fromEventBase(eventBase, uri);
            TrackingContract.Event.add(this, eventJob);
            Intent intent = new Intent(this, TrackingService.class);
            intent.setAction("com.garbevan.tracking.action.DEQUEUE");
            startService(intent);
        } catch (Throwable ex) {
            Log.e("Tracker", "Error sending event.", ex);
        }
    }

    /**
     * Only when FirstLaunchPreferences reports a first launch; it is recorded before sending, so a
     * failed send is not retried by a later call.
     */
    public void trackFirstLaunch() {
        FirstLaunchPreferences prefs = new FirstLaunchPreferences(this);
        if (prefs.isFirstLaunch()) {
            prefs.recordFirstLaunch();
            InstallEvent event = createEvent(InstallEvent.class);
            event.setEventAction("first_launch");
            event.setEventCategory("distribution");
            send(event);

            // Facebook app activation happens only on first launch, and only when the
            // configuration has a non-empty applicationId.
            TrackingConfiguration trackingConfiguration = TrackingConfiguration.loadConfig(this);
            if (trackingConfiguration != null &&
                    !TextUtils.isEmpty(trackingConfiguration.applicationId)) {
                FacebookSdk.sdkInitialize(this);
                AppEventsLogger.activateApp(this, trackingConfiguration.applicationId);
            }
        }
    }

    /**
     * Removes every entry equal to the watcher; references already cleared by the collector stay
     * in the list.
     */
    public void unregisterEventWatcher(@NonNull EventWatcher eventWatcher) {
        for (Iterator<WeakReference<EventWatcher>> iterator = eventWatchers.iterator(); iterator.hasNext();) {
            EventWatcher next = iterator.next().get();
            if (eventWatcher.equals(next)) {
                iterator.remove();
            }
        }
    }
}
