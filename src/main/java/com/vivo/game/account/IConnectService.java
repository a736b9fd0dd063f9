/*
 * Defines a Binder contract with two calls: connect, which takes two strings and a callback, and
 * sendIntent, which takes an optional Intent. It also holds the stub and proxy that carry these
 * calls across processes. A client turns an IBinder into the interface with asInterface. The proxy
 * writes the descriptor token and the arguments into a Parcel and transacts. The stub's onTransact
 * checks the token, reads the arguments back in the same order and calls the subclass's
 * implementation, so both sides must agree on descriptor, codes and argument order.
 */
package com.vivo.game.account;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface for com.evmerel.account.aidl.ConnectServiceAIDL. The stub receives calls and the
 * proxy sends them.
 */
public interface IConnectService extends IInterface {
    public void connect(String first, String second, ConnectCallback connectCallback) throws RemoteException;

    public void sendIntent(Intent intent) throws RemoteException;

    public static abstract class ConnectServiceStub extends Binder implements IConnectService {
        /**
         * The proxy writes this token first in every call and the stub checks it with
         * enforceInterface, so both processes must use this exact string.
         */
        public static final String DESCRIPTOR = "com.evmerel.account.aidl.ConnectServiceAIDL";
        /**
         * The proxy passes these codes as the literals 1 and 2, so changing a value here alone
         * would route calls to the wrong case in onTransact.
         */
        public static final int TRANSACTION_connect = 1;
        public static final int TRANSACTION_sendIntent = 2;

        public static class ConnectServiceProxy implements IConnectService {
            public IBinder remote;

            public ConnectServiceProxy(IBinder binder) {
                this.remote = binder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            public String getInterfaceDescriptor() {
                return ConnectServiceStub.DESCRIPTOR;
            }

            @Override
            public void connect(String first, String second, ConnectCallback connectCallback) throws RemoteException {
                // Parcels come from the system pool and are recycled in finally, so they go back
                // even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ConnectServiceStub.DESCRIPTOR);
                    data.writeString(first);
                    data.writeString(second);
                    // Only the callback's binder crosses the process boundary; a null callback is
                    // sent as a null binder.
                    data.writeStrongBinder(connectCallback != null ? connectCallback.asBinder() : null);
                    // Flag 0 makes this a blocking two-way call, so the reply is filled before
                    // readException runs.
                    this.remote.transact(1, data, reply, 0);
                    // Rethrows any exception the stub side recorded in the reply.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void sendIntent(Intent intent) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ConnectServiceStub.DESCRIPTOR);
                    // A leading int marks presence: 1 followed by the flattened Intent, or 0 alone
                    // for null, which onTransact reads back in that order.
                    if (intent != null) {
                        data.writeInt(1);
                        intent.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.remote.transact(2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public ConnectServiceStub() {
            // Registers this object under DESCRIPTOR so queryLocalInterface returns the stub
            // itself, letting asInterface skip the proxy within one process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IConnectService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // A binder from another process has no local interface, so it gets wrapped in a proxy;
            // a same-process stub is returned directly.
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            return (queryLocalInterface == null || !(queryLocalInterface instanceof IConnectService)) ? new ConnectServiceProxy(iBinder) : (IConnectService) queryLocalInterface;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            Intent intent = null;
            switch (code) {
                case TRANSACTION_connect /*1*/:
                    data.enforceInterface(DESCRIPTOR);
                    // Arguments are read in the order the proxy wrote them: first string, second
                    // string, then the callback binder.
                    connect(data.readString(), data.readString(), ConnectCallback.ConnectCallbackStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_sendIntent /*2*/:
                    data.enforceInterface(DESCRIPTOR);
                    // Mirrors the proxy's presence flag: a zero leaves intent null.
                    if (data.readInt() != 0) {
                        intent = Intent.CREATOR.createFromParcel(data);
                    }
                    sendIntent(intent);
                    reply.writeNoException();
                    return true;
                // Replies with the descriptor without checking a token, so a caller can learn
                // which interface this binder serves.
                case 1598968902:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
