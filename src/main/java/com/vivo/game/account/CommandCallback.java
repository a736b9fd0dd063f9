/*
 * A Binder contract for a single call, onResult(json, bundle), that works across processes. The
 * proxy writes the interface token, the string, a 0/1 presence flag and then the Bundle, and sends
 * them under code 1. The stub reads the parcel in that same order and calls its own onResult.
 * asInterface returns the local object when the binder lives in this process and wraps a remote
 * binder in a proxy otherwise, so callers use one type either way.
 */
package com.vivo.game.account;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface CommandCallback extends IInterface {

    public static abstract class CommandCallbackStub extends Binder implements CommandCallback {
        /**
         * Both sides compare this string, through writeInterfaceToken and enforceInterface. A
         * mismatch makes the stub reject the call.
         */
        public static final String DESCRIPTOR = "com.evmerel.account.aidl.CommandCallBack";
        /**
         * The proxy passes the literal 1 to transact and onTransact switches on 1. Keep both equal
         * to this constant.
         */
        public static final int TRANSACTION_onResult = 1;

        public static class CommandCallbackProxy implements CommandCallback {
            public IBinder remote;

            public CommandCallbackProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            public String getInterfaceDescriptor() {
                return CommandCallbackStub.DESCRIPTOR;
            }

            @Override
            public void onResult(String json, Bundle cookie) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(CommandCallbackStub.DESCRIPTOR);
                    _data.writeString(json);
                    // The flag tells the receiver whether Bundle bytes follow. A null cookie
                    // writes 0 and no Bundle at all.
                    if (cookie != null) {
                        _data.writeInt(1);
                        cookie.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flags 0 make this a blocking two-way call. readException rethrows an
                    // exception that the stub side recorded in the reply.
                    this.remote.transact(1, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Runs even if transact throws, so the parcels obtained from the pool are
                    // always returned.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        public CommandCallbackStub() {
            // Registers this object under the descriptor so that queryLocalInterface finds it in
            // the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static CommandCallback asInterface(IBinder obj) {
            // A null binder yields null rather than a proxy that wraps nothing.
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof CommandCallback)) {
                return new CommandCallbackProxy(obj);
            }
            return (CommandCallback) iin;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    Bundle _arg1;
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    // Mirrors the proxy: 0 means the cookie was null, otherwise a Bundle is read
                    // from the same parcel.
                    if (data.readInt() != 0) {
                        _arg1 = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    onResult(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                // Answers this code with the descriptor alone, without enforcing the interface
                // token.
                case 1598968902:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Unknown codes fall through to the Binder default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    void onResult(String str, Bundle bundle) throws RemoteException;
}
