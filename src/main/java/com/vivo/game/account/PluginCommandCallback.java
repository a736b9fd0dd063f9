package com.vivo.game.account;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface through which the command server hands a command (key and JSON parameters) to a
 * game's SDK.
 */
public interface PluginCommandCallback extends IInterface {

    abstract class PluginCommandCallbackStub extends Binder implements PluginCommandCallback {
        /**
         * Both sides must use the same descriptor. enforceInterface rejects a parcel written with
         * another token.
         */
        public static final String DESCRIPTOR = "com.vivo.game.account.PluginCommandCallback";
        /**
         * This is the only transaction code; the caller and the receiver must agree on it.
         */
        public static final int TRANSACTION_doCommandCallback = IBinder.FIRST_CALL_TRANSACTION;

        public PluginCommandCallbackStub() {
            // attachInterface lets queryLocalInterface return this object in the same process, so
            // no parcel is needed.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null, a local one gives this object itself, and a remote one gives a
         * proxy that marshals each call.
         */
        public static PluginCommandCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof PluginCommandCallback) {
                return (PluginCommandCallback) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_doCommandCallback) {
                // Reads in the same order the proxy writes: first the int, then the string.
                data.enforceInterface(DESCRIPTOR);
                doCommandCallback(data.readInt(), data.readString());
                reply.writeNoException();
                return true;
            }
            // INTERFACE_TRANSACTION lets a caller ask which descriptor this binder serves.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Unknown codes go to Binder, which answers false.
            return super.onTransact(code, data, reply, flags);
        }

        static class Proxy implements PluginCommandCallback {
            final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void doCommandCallback(int commandKey, String params) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(commandKey);
                    data.writeString(params);
                    // Flags 0 make this a two-way call, so this thread blocks until the other side
                    // has run the command.
                    remote.transact(TRANSACTION_doCommandCallback, data, reply, 0);
                    // Rethrows any exception the other side wrote into the reply.
                    reply.readException();
                } finally {
                    // Recycled in finally, so both parcels return to the pool even when transact
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * params is the command's JSON and may be null; readString returns a written null as null.
     */
    void doCommandCallback(int commandKey, String params) throws RemoteException;
}
