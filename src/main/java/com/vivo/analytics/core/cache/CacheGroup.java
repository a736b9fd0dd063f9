package com.vivo.analytics.core.cache;

import com.vivo.analytics.core.util.ObjectPool;

import java.util.ArrayList;
import java.util.List;

/**
 * The events read from storage for one upload: their common params row (header) and the event
 * rows. After the upload the group is deleted from storage, or kept when the upload failed.
 */
public class CacheGroup extends ObjectPool.PoolItem<CacheGroup> implements Comparable<CacheGroup> {
    public static final ObjectPool<CacheGroup> POOL = new ObjectPool<>(4, "CacheGroup", new ObjectPool.PoolFactory<CacheGroup>() {
        @Override
        public CacheGroup create() {
            return new CacheGroup();
        }
    });

    public int id;
    public EventEntity header;
    public EventEntity entity;
    public final List<EventEntity> entities = new ArrayList<>();
    public boolean uploaded;

    public static CacheGroup obtain() {
        return POOL.acquire();
    }

    public static void trimPool(int level) {
        POOL.onTrimMemory(level);
    }

    public static void clearPool() {
        POOL.clear();
    }

    /**
     * Returns the group to the shared POOL; the caller must not use it afterwards.
     */
    public void recycle() {
        POOL.release(this);
    }

    /** The group's rows are deleted once uploaded; a failed upload keeps them for a retry. */
    public boolean shouldDelete() {
        return uploaded;
    }

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }

    @Override
    public int compareTo(CacheGroup other) {
        // Orders groups by ascending id. Integer.compare avoids the overflow that subtracting ids
        // could cause.
        return Integer.compare(id, other.id);
    }

    @Override
    public void reset() {
        // The header and the entities are only dropped here, not recycled into their own pool.
        id = 0;
        header = null;
        entity = null;
        entities.clear();
        uploaded = false;
    }
}
