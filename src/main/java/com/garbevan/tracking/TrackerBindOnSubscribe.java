/*
 * Observable source that, on subscribe, binds the tracker to TrackingService, creating the service
 * if needed; the result reaches the subscriber later through the connection's registration
 * callback, not from this call.
 */
package com.garbevan.tracking;

import android.content.Context;
import android.content.Intent;

import rx.Observable;
import rx.Subscriber;

class TrackerBindOnSubscribe implements Observable.OnSubscribe<RegistrationInfo> {

    final Tracker tracker;

    TrackerBindOnSubscribe(Tracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void call(final Subscriber<? super RegistrationInfo> subscriber) {
        tracker.bindService(new Intent(tracker, TrackingService.class),
                new RegistrationServiceConnection(this, subscriber), Context.BIND_AUTO_CREATE);
    }
}
