/*
 * Service-side subscriber that forwards each emitted RegistrationInfo, null included, to the
 * client's remote callback; completion and errors are ignored, and a RemoteException from the
 * callback is swallowed.
 */
package com.garbevan.tracking;

import android.os.RemoteException;

import rx.Subscriber;

class RegistrationSubscriber extends Subscriber<RegistrationInfo> {

    final TrackingServiceBinder outer;
    final IRegistrationCallback callback;

    RegistrationSubscriber(TrackingServiceBinder outer, IRegistrationCallback callback) {
        this.outer = outer;
        this.callback = callback;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onNext(RegistrationInfo value) {
        deliverRegistration(value);
    }

    public void deliverRegistration(RegistrationInfo info) {
        try {
            callback.onRegistered(info);
        } catch (RemoteException e) {}
    }
}
