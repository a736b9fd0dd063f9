/*
 * Hands install results delivered by broadcast to callbacks kept per key. A caller registers a
 * listener under a key, and that same string must arrive in the install_key extra. onReceive then
 * reads the status code and message from the intent and calls that listener, and
 * unregisterListener drops it. The map is a ConcurrentHashMap, so it can be read and changed from
 * more than one thread.
 */
package com.vivo.installer;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.text.TextUtils;

import com.vivo.game.account.InstallLog;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Receives package installer results and forwards them to the listener registered for the install key.
 */
@SuppressLint("NewApi")
public class InstallReflectReceiver extends BroadcastReceiver {
    public static final String TAG = "InstallReflectReceiver";
    public static final String ACTION_INSTALL = "com.vivo.packageinstaller.ACTION_INSTALL";

    /**
     * Keyed by the install key read in onReceive; the pkgName parameter of the register methods is
     * that key.
     */
    public ConcurrentHashMap<String, PackageInstallListener> listeners = new ConcurrentHashMap<>();

    public static String INSTALL_KEY_EXTRA = "install_key";

    public void registerListener(PackageInstallListener installListener, String pkgName) {
        // The first listener for a key stays; registering another one under the same key is
        // ignored until unregisterListener removes the first.
        if (!listeners.containsKey(pkgName)) {
            listeners.put(pkgName, installListener);
        }
        InstallLog.debug(TAG, "add mPackageInstallListeners size = " + listeners.size());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            InstallLog.verbose(TAG, "intent = null ");
            return;
        }
        try {
            InstallLog.debug(TAG, "action = " + intent.getAction());
            InstallLog.debug(TAG, "pkgName = " + intent.getStringExtra(PackageInstaller.EXTRA_PACKAGE_NAME));
            // A missing status extra is read as STATUS_FAILURE, so a broadcast without a status
            // reaches the listener as a failure.
            int statusCode = intent.getIntExtra(PackageInstaller.EXTRA_STATUS,
                    PackageInstaller.STATUS_FAILURE);
            InstallLog.debug(TAG, "statusCode = " + statusCode);
            String extraMessage = intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE);

            String key = intent.getStringExtra(INSTALL_KEY_EXTRA);
            InstallLog.debug(TAG, "key = " + key);

            // Broadcasts with no key, an empty key or an unregistered key are only logged. The
            // listener stays registered after it is notified, so it must be removed explicitly.
            if (!TextUtils.isEmpty(key) && null != listeners.get(key)) {
                InstallLog.debug(TAG, "notifyInstallStatus and the key is " + key);
                listeners.get(key).onInstallResult(statusCode, extraMessage);
            }
            InstallLog.debug(TAG, "extraMessage = " + extraMessage);
        } catch (Exception e) {
            InstallLog.error(TAG, "errorMsg = " + e.toString());
        }
    }

    public interface PackageInstallListener {
        /**
         * Called with the installer status code and status message.
         */
        public void onInstallResult(int status, String msg);
    }

    public void unregisterListener(String pkgName) {
        if (listeners.containsKey(pkgName)) {
            listeners.remove(pkgName);
        }
        InstallLog.debug(TAG, "remove mPackageInstallListeners size = " + listeners.size());
    }
}
