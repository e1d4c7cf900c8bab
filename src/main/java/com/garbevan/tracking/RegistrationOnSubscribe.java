/*
 * Observable source run for each register call: fetches registration info from the service's
 * registration service and emits it; any failure is turned into a null value, and the subscriber
 * completes in every case.
 */
package com.garbevan.tracking;

import rx.Observable;
import rx.Subscriber;

class RegistrationOnSubscribe implements Observable.OnSubscribe<RegistrationInfo> {

    final TrackingServiceBinder outer;

    RegistrationOnSubscribe(TrackingServiceBinder outer) {
        this.outer = outer;
    }

    @Override
    public void call(Subscriber<? super RegistrationInfo> subscriber) {
        try {
            subscriber.onNext(outer.service.registrationService.fetchRegistrationInfo());
        }
        catch (Throwable t) {
            subscriber.onNext(null);
        }
        finally {
            subscriber.onCompleted();
        }
    }
}
