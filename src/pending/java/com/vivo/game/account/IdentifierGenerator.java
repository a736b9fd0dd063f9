/*
 * A DeviceIdProvider that chooses its real implementation once, at construction, and then forwards
 * every call to it.
 */
package com.vivo.game.account;

import android.content.Context;

public class IdentifierGenerator implements DeviceIdProvider {
    public static final String TAG = "IdentifierGenerator";
    public DeviceIdProvider delegate;

    /**
     * Uses IdentifierProvider, passing woodulus on, when the JLibrary class can be loaded;
     * otherwise it uses InternalIdentifierSupplier.
     */
    public IdentifierGenerator(int woodulus) {
        if (isJLibraryAvailable()) {
            AccountLog.logInfo(TAG, "ExIdentifier create");
            delegate = new IdentifierProvider(woodulus);
        } else {
            AccountLog.logInfo(TAG, "InIdentifier create");
        	delegate = new InternalIdentifierSupplier();
        }
    }

    public static boolean isJLibraryAvailable() {
        try {
            // Class.forName either returns a class or throws, so this returns true exactly when
            // the class loads; an Exception leads to false.
            return Class.forName("com.bun.miitmdid.core.JLibrary") != null; //根据类名判断是否引入相关jar包
        } catch (Exception e) {
            AccountLog.logError(TAG, "JLibrary class not found");
        }
        return false;
    }

    @Override
    public boolean isSupported() {
        return delegate.isSupported();
    }

    @Override
    public void init(Context context) {
        // init must reach the delegate before the ID getters are used, because the delegate does
        // the real work.
        delegate.init(context);
    }

    @Override
    public String getOAID() {
        return delegate.getOAID();
    }

	@Override
	public String getVAID() {
		return delegate.getVAID();
	}

	@Override
	public String getAAID() {
		return delegate.getAAID();
	}
}
