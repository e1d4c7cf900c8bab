/*
 * Service connection used when a tracker binds to TrackingService: on connect it asks the service
 * to register, passing a callback that emits the result to the waiting subscriber and then unbinds
 * this same connection.
 */
package com.garbevan.tracking;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import rx.Subscriber;

class RegistrationServiceConnection implements ServiceConnection {

    final TrackerBindOnSubscribe outer;
    final Subscriber subscriber;

    RegistrationServiceConnection(TrackerBindOnSubscribe outer, Subscriber subscriber) {
        this.outer = outer;
        this.subscriber = subscriber;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        ITrackingService service = ITrackingService.Stub.asInterface(iBinder);
        try {
            // The connection is passed twice: once as the owner whose subscriber gets the result,
            // once as the ServiceConnection to unbind.
            service.register(new RegistrationCallbackStub(this, this));
        }
        catch (RemoteException ex) {
            subscriber.onError(ex);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {

    }
}
