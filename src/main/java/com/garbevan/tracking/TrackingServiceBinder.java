/*
 * Binder that handles register calls from clients: for a non-null callback it fetches registration
 * info on Rx's io scheduler and delivers the result, or null on failure, to the callback through
 * RegistrationSubscriber. A null callback is ignored.
 */
package com.garbevan.tracking;

import rx.Observable;
import rx.schedulers.Schedulers;

class TrackingServiceBinder extends ITrackingService.Stub {

    final TrackingService service;

    TrackingServiceBinder(TrackingService service) {
        this.service = service;
    }

    @Override
    public void register(IRegistrationCallback callback) {
        if (callback != null) {
            Observable.create(new RegistrationOnSubscribe(this))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.immediate())
                .subscribe(new RegistrationSubscriber(this, callback));
        }
    }
}
