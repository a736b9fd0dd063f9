/*
 * Stand-in for the app store's install service interface (its AIDL, com.evmerel.appstore), which
 * the upgrade library binds to hand a package to the store. There is no app store on this machine:
 * Stub.asInterface only finds an interface living in this process, never a remote store.
 */
package com.vivo.appstore.installserver;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IApkInstallInterface extends IInterface {
    boolean checkPermission() throws RemoteException;

    void registerInstallStatusCallBack(IApkInstallStatusCallback callback) throws RemoteException;

    void installApkWithSilent(ApkInfo apkInfo, boolean silent, int flag) throws RemoteException;

    String transformError(int errorCode) throws RemoteException;

    boolean isVerifyFailed(int errorCode) throws RemoteException;

    boolean isInstallFailed(int errorCode) throws RemoteException;

    abstract class Stub extends Binder implements IApkInstallInterface {
        public static final String DESCRIPTOR = "com.vivo.appstore.installserver.IApkInstallInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A remote binder gives null here; an AIDL-generated stub would wrap it in a proxy.
         */
        public static IApkInstallInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IApkInstallInterface ? (IApkInstallInterface) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
