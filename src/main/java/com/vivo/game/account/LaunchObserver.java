/*
 * Binder interface through which one process reports a successful launch, carrying a single
 * string, to another. Stub is the receiving side. asInterface returns the local object when the
 * binder lives in the same process and otherwise wraps it in Proxy. Proxy's onLaunchSuccess
 * marshals the string under DESCRIPTOR with transaction code 1, and Stub.onTransact unmarshals it
 * and hands it to the implementation.
 */
package com.vivo.game.account;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface LaunchObserver extends IInterface {

    void onLaunchSuccess(String str) throws RemoteException;

    abstract class Stub extends Binder implements LaunchObserver {
        public static final String DESCRIPTOR = "com.vivo.game.apf.client.ILaunchObserver";
        public static final int TRANSACTION_LAUNCH_SUCCESS = 1;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // can find it when caller and object share a process.
            attachInterface(this, DESCRIPTOR);
        }

        public static LaunchObserver asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
             IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && (iin instanceof LaunchObserver)) {
                return (LaunchObserver) iin;
            }
            return new Proxy(obj);
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int i) throws RemoteException {
            if (code == 1) {
                // Rejects the call unless the caller wrote the same interface token, which Proxy
                // writes first; the string is then read in the same order it was written.
                data.enforceInterface(DESCRIPTOR);
                onLaunchSuccess(data.readString());
                reply.writeNoException();
                return true;
            } else if (code != 1598968902) {
                return super.onTransact(code, data, reply, i);
            } else {
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        public static class Proxy implements LaunchObserver {
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.remote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override // com.vivo.game.account.LaunchObserver
            public void onLaunchSuccess(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(packageName);
                    // Flags 0 makes the call wait for the reply, and readException rethrows any
                    // exception the receiving side wrote into it.
                    this.remote.transact(1, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
