/*
 * Exposes device identifiers from a delegate only on platform levels at or above minSdkVersion,
 * returning empty strings otherwise. init must run first; until then supported is false and every
 * getter returns an empty string.
 */
package com.vivo.game.account;

import android.content.Context;
import android.os.Build;

import com.bun.miitmdid.core.JLibrary;

public class IdentifierProvider implements DeviceIdProvider {

    public static final String TAG = "ExIdentifier";
    public static int minSdkVersion = 29;

    public IdentifierProvider2 delegate;
    public boolean supported;

    public IdentifierProvider(int certResourceId) {
        delegate = new IdentifierProvider2(certResourceId);
    }

    @Override
    public String getAAID() {
        return supported ? delegate.getAAID() : "";
    }

    @Override
    public String getOAID() {
        return supported ? delegate.getOAID() : "";
    }

    @Override
    public String getVAID() {
        return supported ? delegate.getVAID() : "";
    }

    @Override
    public void init(Context context) {
        // minSdkVersion is a mutable static, read at the moment init runs.
        supported = Build.VERSION.SDK_INT >= minSdkVersion;
        if (supported) {
            try {
                JLibrary.InitEntry(context);
            } catch (Throwable e) {
                AccountLog.logError(TAG, "", e);
            }
            delegate.init(context);
        }
    }

    @Override
    public boolean isSupported() {
        // Both the level check and the delegate must report support.
        return supported && delegate.isSupported();
    }
}
