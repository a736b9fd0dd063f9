/*
 * Defines a one-method Binder callback that carries a package name, an integer state and an error
 * message across processes and returns a boolean. Stub is the receiving side, and asInterface
 * returns the local object when the binder lives in the same process. Otherwise asInterface wraps
 * the binder in Proxy2, which writes the three arguments into a Parcel in a fixed order.
 * Stub.onTransact reads them back in that same order, calls onResult and writes the boolean as 1
 * or 0. Both sides must keep the argument order and the descriptor string in step.
 */
package com.vivo.game.account;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface HookStateCallback extends IInterface {
    boolean onResult(String packageName, int state, String errMsg) throws RemoteException;

    abstract class Stub extends Binder implements HookStateCallback {
        public static final String DESCRIPTOR = "com.vivo.game.apf.client.IUnionHookState";
        public static final int TRANSACTION_onResult = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // Registers this object under the descriptor so that queryLocalInterface in
            // asInterface finds it for callers in the same process.
            attachInterface(this, "com.vivo.game.apf.client.IUnionHookState");
        }

        public static HookStateCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iIn = obj.queryLocalInterface(DESCRIPTOR);
            // A local object that does not implement this interface is not cast; it falls through
            // to the proxy path.
            if ((iIn != null) && (iIn instanceof HookStateCallback)) {
                return (HookStateCallback) iIn;
            }
            return new HookStateCallback.Stub.Proxy2(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_onResult: {
                    // Rejects a parcel whose interface token does not match the descriptor before
                    // any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    String packageName = data.readString();
                    int state = data.readInt();
                    String errMsg = data.readString();
                    boolean _result = onResult(packageName, state, errMsg);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                // This code answers with the descriptor string and never calls onResult.
                case 1598968902: {
                    reply.writeString("com.vivo.game.apf.client.IUnionHookState");
                    return true;
                }
            }
            // Any other code is left to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static class Proxy2 implements HookStateCallback {
            public IBinder remote;

            public Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            public String getInterfaceDescriptor() {
                return "com.vivo.game.apf.client.IUnionHookState";
            }

            @Override
            public boolean onResult(String nameseq, int state, String errMsg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.vivo.game.apf.client.IUnionHookState");
                    _data.writeString(nameseq);
                    _data.writeInt(state);
                    _data.writeString(errMsg);
                    // Flags of 0 make this a blocking call that waits for the reply.
                    remote.transact(HookStateCallback.Stub.TRANSACTION_onResult, _data, _reply, 0);
                    // Rethrows any exception the remote side recorded before the int result is
                    // read; a nonzero int means true.
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    // Both parcels come from a pool and are returned to it even when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
