/*
 * Error fallback for the tracker's registration stream: clears the tracker's stored registration
 * observable, logs the error and returns null as the registration result.
 */
package com.garbevan.tracking;

import android.util.Log;

import rx.functions.Func1;

class TrackerRegistrationErrorHandler implements Func1<Throwable, RegistrationInfo> {

    final Tracker tracker;

    TrackerRegistrationErrorHandler(Tracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public RegistrationInfo call(Throwable t) {
        tracker.registrationObservable = null;
        Log.e("Tracker", "Unexpected exception while registering", t);
        return null;
    }
}
