/*
 * Defines the Binder interface a client implements to receive a RegistrationInfo, in the standard
 * AIDL shape. Proxy is the calling side: it marshals the argument into a Parcel and transacts.
 * Stub is the receiving side: onTransact checks the token, unmarshals the argument and dispatches
 * to onRegistered. asInterface returns the local object for a binder in the same process and wraps
 * any other binder in a Proxy. Both sides must agree on DESCRIPTOR and the transaction code.
 */
package com.garbevan.tracking;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRegistrationCallback extends IInterface {
    public void onRegistered(RegistrationInfo info) throws RemoteException;

    public static abstract class Stub extends Binder implements IRegistrationCallback {
        private static final String DESCRIPTOR = "com.garbevan.tracking.IRegistrationCallback";
        /**
         * Equal to IBinder.FIRST_CALL_TRANSACTION; Proxy sends it and onTransact switches on it.
         */
        static final int TRANSACTION_onRegistered = 1;

        private static class Proxy implements IRegistrationCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public void onRegistered(RegistrationInfo info) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // A leading int, 1 for present and 0 for null, lets the receiver tell null
                    // apart; onTransact reads it before unparcelling.
                    if (info != null) {
                        _data.writeInt(1);
                        info.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    this.mRemote.transact(Stub.TRANSACTION_onRegistered, _data, _reply, 0);
                    // Rethrows here any exception the remote side wrote into the reply.
                    _reply.readException();
                } finally {
                    // Both parcels go back to the pool even when transact throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface finds it for
            // callers in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IRegistrationCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A matching local interface means the same process, so calls skip marshalling;
            // otherwise a Proxy is returned.
            if (iin == null || !(iin instanceof IRegistrationCallback)) {
                return new Proxy(obj);
            }
            return (IRegistrationCallback) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_onRegistered:
                    // Throws SecurityException if the caller's interface token differs from
                    // DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    onRegistered(data.readInt() != 0 ? RegistrationInfo.CREATOR
                            .createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                // Answers the framework's query for this interface's descriptor.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
