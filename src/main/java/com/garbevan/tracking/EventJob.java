/*
 * Carries one queued event between Tracker, the stored queue rows and the sender. fromEventBase
 * serializes the event to JSON and records its concrete class name, and toEventBase rebuilds the
 * event by reflection from that pair. The id and tryCount fields are filled only when a job is
 * read back from storage.
 */
package com.garbevan.tracking;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class EventJob {

    /**
     * One shared Gson with two custom adapter factories; the same instance writes and reads, so
     * both directions use the same adapters.
     */
    private static final Gson gson = new GsonBuilder()
            .registerTypeAdapterFactory(IntegerTypeAdapter.factory)
            .registerTypeAdapterFactory(BundleTypeAdapter.factory)
            .create();
    String json;
    String uri;
    String eventClassName;
    int tryCount;
    long id;

    public static EventJob fromEventBase(@NonNull EventBase eventBase, String uri) {
        EventJob eventJob = new EventJob();
        eventJob.uri = uri;
        eventJob.serialize(eventBase);
        return eventJob;
    }

    void serialize(EventBase eventBase) {
        Class<?> eventBaseClass = eventBase.getClass();
        eventClassName = eventBaseClass.getName();
        // Serializing against the runtime class includes subclass fields such as InstallEvent's
        // referrer.
        json = gson.toJson(eventBase, eventBaseClass);
    }

    @Nullable @SuppressWarnings("unchecked")
    public EventBase toEventBase() {
        EventBase eventBase = null;
        try {
            if (!TextUtils.isEmpty(eventClassName)) {
                Class<EventBase> eventBaseClass = EventBase.class;
                Class<?> eventClass = Class.forName(eventClassName);
                // Any stored class name that is not EventBase or a subtype is refused, leaving the
                // result null.
                if (eventBaseClass.isAssignableFrom(eventClass)) {
                    Class<EventBase> castedEventClass = (Class<EventBase>) eventClass;
                    eventBase = eventBaseClass.cast(gson.fromJson(json,
                            castedEventClass));
                }
            }
        } catch (Throwable ex) {
        }
        // Null when the class name is empty, the class cannot be loaded or is not an EventBase, or
        // parsing throws, because every Throwable is caught.
        return eventBase;
     }

}
