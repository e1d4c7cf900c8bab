/*
 * Ends one start request of TrackingService once a queue pass finishes: completion or error calls
 * stopSelf with the start id this subscriber was made for, logging the error first. Values carry
 * nothing and are ignored.
 */
package com.garbevan.tracking;

import android.util.Log;

import rx.Subscriber;

class StopServiceSubscriber extends Subscriber<Void> {

    final TrackingService service;
    final int startId;

    StopServiceSubscriber(TrackingService service, int startId) {
        this.service = service;
        this.startId = startId;
    }

    public void handleResult(Void result) {

    }

    @Override
    public void onCompleted() {
        service.stopSelf(startId);
    }

    @Override
    public void onError(Throwable t) {
        Log.e("TrackingService", "Unexpected error while dequeing", t);
        service.stopSelf(startId);
    }

    @Override
    public void onNext(Void result) {
        handleResult(result);
    }
}
