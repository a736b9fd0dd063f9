/*
 * Process-wide cache of ParseContext objects by string key, reached through a single eagerly
 * created instance; null keys are never stored or looked up.
 */
package com.vivo.game.account;

import androidx.annotation.RestrictTo;

/**
 * LRU cache holding the 20 most recently used parse results, keyed by string.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class MemoryCache {

    public final static MemoryCache instance = new MemoryCache();

    public final LruCache<String, ParseContext> cache;

    @VisibleForTesting
    public MemoryCache() {
        cache = new LruCache<>(20);
    }

    public static MemoryCache getInstance() {
        return instance;
    }

    @Nullable
    public ParseContext get(@Nullable String cacheKey) {
        // A null key always misses here, and put ignores it, so nothing can be cached under null.
        if (cacheKey == null) {
            return null;
        }
        return cache.get(cacheKey);
    }

    public void put(@Nullable String cacheKey, ParseContext parseContext) {
        if (cacheKey == null) {
            return;
        }
        cache.put(cacheKey, parseContext);
    }

    public void clear() {
        cache.evictAll();
    }

    /**
     * Evicts least recently used entries until the cache fits the given size, whereas clear
     * empties it entirely.
     */
    public void trimToSize(int size) {
        cache.trimToSize(size);
    }
}
