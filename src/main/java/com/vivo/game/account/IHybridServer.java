/*
 * Uses the same Stub and Proxy split as IHybridCallback. register carries a client id, the
 * callback's binder and an SDK version; send carries a client id and a JSON request. The callback
 * travels as a strong binder, so the receiving end gets a Proxy and its answers cross back over
 * the binder. Each field is written and read in the same order on both sides.
 */
package com.vivo.game.account;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the quick-app platform's service: a client registers its callback once, then
 * sends requests as JSON; the answers come back through the callback.
 */
public interface IHybridServer extends IInterface {
    void register(String clientId, IHybridCallback callback, int sdkVersion) throws RemoteException;

    void send(String clientId, String requestJson) throws RemoteException;

    abstract class Stub extends Binder implements IHybridServer {
        static final String DESCRIPTOR = "com.vivo.hybrid.sdk.IHybridServer";
        /**
         * Codes follow declaration order; both ends of the binder must agree on them.
         */
        static final int TRANSACTION_register = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_send = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IHybridServer asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IHybridServer ? (IHybridServer) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_register) {
                data.enforceInterface(DESCRIPTOR);
                // Arguments are read in the order Proxy.register wrote them. The binder is turned
                // back into an IHybridCallback, or null when a null binder was sent.
                register(data.readString(), IHybridCallback.Stub.asInterface(data.readStrongBinder()), data.readInt());
                reply.writeNoException();
                return true;
            }
            if (code == TRANSACTION_send) {
                data.enforceInterface(DESCRIPTOR);
                // The first string is the client id and the second is the request JSON, matching
                // Proxy.send.
                send(data.readString(), data.readString());
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IHybridServer {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void register(String clientId, IHybridCallback callback, int sdkVersion) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(clientId);
                    // A null callback is written as a null binder, which the receiving Stub turns
                    // back into null.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    data.writeInt(sdkVersion);
                    // Flags 0 makes the call wait for the reply, which readException then checks
                    // for an error thrown on the other side.
                    remote.transact(TRANSACTION_register, data, reply, 0);
                    reply.readException();
                } finally {
                    // Recycled in finally so that both pooled parcels are returned even when the
                    // call throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void send(String clientId, String requestJson) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(clientId);
                    data.writeString(requestJson);
                    remote.transact(TRANSACTION_send, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
