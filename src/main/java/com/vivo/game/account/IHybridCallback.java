/*
 * Stub is the receiving side: it unpacks incoming transactions into callback or callbacks. Proxy
 * is the sending side: it packs the same arguments into a parcel. Both transactions share one
 * layout: interface token, JSON string and response code, then a message string for callback or a
 * Bundle for callbacks. The write order in Proxy.transact and the read order in onTransact must
 * stay in step.
 */
package com.vivo.game.account;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface through which the quick-app platform answers this app's requests (the data is
 * the request as JSON; multi-value replies carry a Bundle).
 */
public interface IHybridCallback extends IInterface {
    void callback(String data, int responseCode, String msg) throws RemoteException;

    void callbacks(String data, int responseCode, Bundle bundle) throws RemoteException;

    abstract class Stub extends Binder implements IHybridCallback {
        /**
         * enforceInterface rejects any parcel whose token differs from this descriptor, so both
         * ends of the binder must use the same string.
         */
        static final String DESCRIPTOR = "com.vivo.hybrid.sdk.IHybridCallback";
        /**
         * Codes follow declaration order from FIRST_CALL_TRANSACTION; renumbering them breaks
         * calls between this side and the remote end.
         */
        static final int TRANSACTION_callback = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_callbacks = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IHybridCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // In the same process, queryLocalInterface returns the Stub itself and calls go
            // straight to it; otherwise a Proxy forwards them over the binder.
            return local instanceof IHybridCallback ? (IHybridCallback) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_callback || code == TRANSACTION_callbacks) {
                data.enforceInterface(DESCRIPTOR);
                String json = data.readString();
                int responseCode = data.readInt();
                if (code == TRANSACTION_callback) {
                    callback(json, responseCode, data.readString());
                } else {
                    // The bundle is read with this class's loader so that parcelable values of the
                    // app's own classes can be recreated.
                    callbacks(json, responseCode, data.readBundle(getClass().getClassLoader()));
                }
                reply.writeNoException();
                return true;
            }
            // Any other code goes to Binder, which handles its built-in transactions.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IHybridCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void callback(String data, int responseCode, String msg) throws RemoteException {
                transact(TRANSACTION_callback, data, responseCode, msg, null);
            }

            @Override
            public void callbacks(String data, int responseCode, Bundle bundle) throws RemoteException {
                transact(TRANSACTION_callbacks, data, responseCode, null, bundle);
            }

            /**
             * One method serves both codes. The code decides whether msg or bundle follows the
             * response code, matching what onTransact reads.
             */
            private void transact(int code, String json, int responseCode, String msg, Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(json);
                    data.writeInt(responseCode);
                    if (code == TRANSACTION_callback) {
                        data.writeString(msg);
                    } else {
                        data.writeBundle(bundle);
                    }
                    remote.transact(code, data, reply, 0);
                    // Rethrows an exception that the receiving side wrote into the reply.
                    reply.readException();
                } finally {
                    // Both pooled parcels are returned even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
