/*
 * Reads the Google advertising id purely through reflection, so the SDK builds and runs without
 * Play services. Any failure along the way gives null: a missing class or method, an exception
 * thrown by the call, or a null info object. GaidInfo pairs the id with the limit-ad-tracking
 * flag.
 */
package com.vivo.analytics.core.params.identifier;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * The Google advertising id (oversea variant), read through Play services' AdvertisingIdClient
 * when the app ships it; null where it is not there.
 */
public final class GaidInfoProvider {
    private GaidInfoProvider() {
    }

    public static final class GaidInfo {
        public final String id;
        public final boolean limited;

        public GaidInfo(String id, boolean limited) {
            this.id = id;
            this.limited = limited;
        }

        public String getGaid() {
            return id;
        }

        public boolean isGaidLimited() {
            return limited;
        }
    }

    public static GaidInfo getGaidInfo(Context context) {
        try {
            // Throws ClassNotFoundException when Play services is not in the app; this is caught
            // below.
            Class<?> client = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            // A static method, so the receiver is null. Play services throws when it is called on
            // the main thread, and that case also ends as null.
            Object info = client.getMethod("getAdvertisingIdInfo", Context.class).invoke(null, context);
            Method getId = info.getClass().getMethod("getId");
            Method limited = info.getClass().getMethod("isLimitAdTrackingEnabled");
            // A null Boolean would throw when unboxed, and that case is caught too.
            return new GaidInfo((String) getId.invoke(info), (Boolean) limited.invoke(info));
        } catch (Throwable e) {
            return null;
        }
    }
}
