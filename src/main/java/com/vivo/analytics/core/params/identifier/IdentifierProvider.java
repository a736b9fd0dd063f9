package com.vivo.analytics.core.params.identifier;

import android.content.Context;

/**
 * Identifier source contract. Implementations shown here return "" rather than null when an
 * identifier is unavailable. They expect init to be called before the getters.
 */
public interface IdentifierProvider {
    /**
     * init provider
     * @param context context
     * @return false if failed
     */
    boolean init(Context context);

    /**
     * get provider status
     */
    boolean isSupported();

    /**
     * get oaid
     */
    String getOAID();

    /**
     * get guid
     */
    String getGUID();

    /**
     * get vaid
     */
    String getVAID();

    /**
     * get aaid
     */
    String getAAID();

    /**
     * get udid
     */
    String getUDID();
}
