/*
 * Wraps TrackingService.processQueue as an Observable source: it runs the whole queue pass on the
 * subscribing thread, then completes, or hands any thrown error to the subscriber instead of
 * completing.
 */
package com.garbevan.tracking;

import rx.Observable;
import rx.Subscriber;

class ProcessQueueOnSubscribe implements Observable.OnSubscribe<Void> {

    final TrackingService service;

    ProcessQueueOnSubscribe(TrackingService service) {
        this.service = service;
    }

    @Override
    public void call(Subscriber<? super Void> subscriber) {
        try {
            service.processQueue();
            subscriber.onCompleted();
        }
        catch (Throwable t) {
            subscriber.onError(t);
        }
    }
}
