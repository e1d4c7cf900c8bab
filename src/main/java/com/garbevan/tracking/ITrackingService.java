/*
 * Defines the Binder interface through which a client hands the tracking service an
 * IRegistrationCallback, in the same AIDL shape as that callback. Proxy writes the callback's
 * binder into a Parcel. Stub reads it back, turns it into a callable IRegistrationCallback with
 * asInterface and dispatches register. Passing a binder rather than data lets the service call the
 * client back across processes.
 */
package com.garbevan.tracking;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ITrackingService extends IInterface {
    public void register(IRegistrationCallback callback) throws RemoteException;

    public static abstract class Stub extends Binder implements ITrackingService {
        private static final String DESCRIPTOR = "com.garbevan.tracking.ITrackingService";
        static final int TRANSACTION_register = 1;

        private static class Proxy implements ITrackingService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public void register(IRegistrationCallback callback) throws RemoteException {
                IBinder iBinder = null;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (callback != null) {
                        iBinder = callback.asBinder();
                    }
                    // A null callback is written as a null binder; on the receiving side
                    // asInterface turns that back into null.
                    _data.writeStrongBinder(iBinder);
                    this.mRemote.transact(TRANSACTION_register, _data, _reply, 0);
                    // Surfaces here any exception the service reported in the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null for null, the Stub itself when it lives in this process, otherwise a Proxy that
         * marshals each call.
         */
        public static ITrackingService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof ITrackingService)) {
                return new Proxy(obj);
            }
            return (ITrackingService) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_register:
                    data.enforceInterface(DESCRIPTOR);
                    // The caller's binder becomes a Proxy when the caller is in another process,
                    // so register can invoke onRegistered on it.
                    register(IRegistrationCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
