/*
 * Action run on unsubscribe that clears the tracker's stored registration observable field.
 */
package com.garbevan.tracking;

import rx.functions.Action0;

class TrackerUnsubscribeAction implements Action0 {
    final Tracker tracker;
    TrackerUnsubscribeAction(Tracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void call() {
        tracker.registrationObservable = null;
    }
}
