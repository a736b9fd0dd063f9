package com.vivo.ic.crashcollector.upgrade;

import java.lang.reflect.InvocationHandler;

/**
 * The recovery screen's way to the upgrade library, which it reaches by reflection; one subclass
 * per library generation (UpgradeSdk400/500/600).
 */
public abstract class RecoverHandler {
    /** The flags given to UpgradeConfigure.getConfigure. */
    public int upgradeType;

    /**
     * Each generation implements these four against its own library API.
     */
    public abstract void queryUpgrade(InvocationHandler invokeHandle);

    public abstract void reportDownloadProgress(Object object);

    public abstract int readIntField(Object object, String field);

    public abstract void stopQuery();

    /** Asks the upgrade library for a new version; the answer goes to the handler. */
    public void checkUpdate(InvocationHandler invokeHandle) {
        queryUpgrade(invokeHandle);
    }

    /** Starts the download of the version the check found. */
    public void update(Object appUpdateInfo) {
        reportDownloadProgress(appUpdateInfo);
    }

    public void release() {
        stopQuery();
    }

    /**
     * Callers use the public methods; each forwards to the abstract one of its generation.
     */
    public int getIntField(Object object, String field) {
        return readIntField(object, field);
    }
}
