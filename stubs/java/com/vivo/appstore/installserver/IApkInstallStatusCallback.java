/*
 * Stand-in for the app store's install status callback (its AIDL, com.evmerel.appstore): the
 * upgrade library implements the Stub and registers it with the store's install service.
 */
package com.vivo.appstore.installserver;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IApkInstallStatusCallback extends IInterface {
    void onInstallStatusChanged(String packageName, int status, int gameId) throws RemoteException;

    void onInstallError(String packageName, int errorCode, int gameId) throws RemoteException;

    void onRegisterJoin() throws RemoteException;

    /**
     * With no onTransact, unlike an AIDL stub, calls from another process never arrive.
     */
    abstract class Stub extends Binder implements IApkInstallStatusCallback {
        public static final String DESCRIPTOR = "com.vivo.appstore.installserver.IApkInstallStatusCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
