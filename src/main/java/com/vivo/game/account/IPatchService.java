package com.vivo.game.account;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The patch service's interface: applies the patch at patchSourcePath to the apk at targetPath
 * (which is replaced by the result) and checks the result's MD5. Returns 0 on success.
 */
public interface IPatchService extends IInterface {
    /**
     * targetPath is overwritten with the result. Any return value other than 0 is a failure.
     */
    int applyPatch(int appVc, String patchSourcePath, String targetPath, String md5, boolean useDiff)
            throws RemoteException;

    abstract class Stub extends Binder implements IPatchService {
        @Override
        public IBinder asBinder() {
            return this;
        }

        public static IPatchService asInterface(IBinder binder) {
            // A binder from another process gives null here.
            return binder instanceof IPatchService ? (IPatchService) binder : null;
        }
    }
}
