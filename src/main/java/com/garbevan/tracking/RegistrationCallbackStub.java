/*
 * Binder callback that receives registration info from the tracking service, emits it to the
 * subscriber held by the owning connection, completes that subscriber, and then unbinds the
 * connection from the tracker.
 */
package com.garbevan.tracking;

import android.content.ServiceConnection;

class RegistrationCallbackStub extends IRegistrationCallback.Stub {

    final RegistrationServiceConnection outer;
    final ServiceConnection connection;

    RegistrationCallbackStub(RegistrationServiceConnection outer, ServiceConnection connection) {
        this.outer = outer;
        this.connection = connection;
    }

    @Override
    public void onRegistered(RegistrationInfo info) {
        outer.subscriber.onNext(info);
        outer.subscriber.onCompleted();
        outer.outer.tracker.unbindService(connection);
    }
}
