/*
 * Holds one deprecated size limit, 512, for a manager cache.
 */
package com.vivo.game.account;

@Deprecated
public final class CacheLimits {

    @Deprecated
    public static final int MAX_MANAGER_CACHE_SIZE = 512;
}
