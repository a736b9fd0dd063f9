/*
 * A bitmap cache whose byte budget is kept in a list of stored bitmaps and a running size total.
 * Subclasses choose the eviction victim through removeOldest and measure entries through getSize.
 * Before an entry is stored, put evicts victims until the new bitmap fits. Bitmaps that are too
 * large are stored only in the base cache and are left out of the budget. Remove and clear keep
 * the list, the total and the base cache in step.
 */
package com.vivo.game.account;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * LimitedBitmapCache
 */
public abstract class LimitedBitmapCache extends BaseCache {
    public static final int MAX_CACHE_SIZE_MB = 16;
    /**
     * 16 × 1024 × 1024 = 16777216 bytes; a larger limit only triggers a warning and is still used.
     */
    public static final int MAX_CACHE_SIZE_BYTES = MAX_CACHE_SIZE_MB * 1024 * 1024;

    public final int sizeLimit;

    /**
     * Sum of getSize over the bitmaps currently in the list.
     */
    public final AtomicInteger currentSize;

    public final List<Bitmap> bitmaps = Collections.synchronizedList(new LinkedList<>());

    public LimitedBitmapCache(int sizeLimit) {
        this.sizeLimit = sizeLimit;
        currentSize = new AtomicInteger();
        if (sizeLimit > MAX_CACHE_SIZE_BYTES) {
            WarnLogger.warn("You set too large memory cache size (more than %1$d Mb)", MAX_CACHE_SIZE_MB);
        }
    }

    @Override
    public boolean put(String key, Bitmap newValue) {
        boolean isPut = false;
        int valueSize = getSize(newValue); // this try to trigger getSize in child class
        int sizeLimit = getSizeLimit();
        // current cache size
        int curCacheSize = currentSize.get();

        // Example: a limit of 100 with 90 in use and a new value of 30 evicts until the total is
        // 70 or less, then adds 30. A value of 100 or more is not counted.
        if (valueSize < sizeLimit) {
            // only enter put value when size of value less than max limit
            while (curCacheSize + valueSize > sizeLimit) {
                Bitmap removedValue = removeOldest();
                if (bitmaps.remove(removedValue)) {
                    curCacheSize = currentSize.addAndGet(-getSize(removedValue));
                }
            }
            bitmaps.add(newValue);
            currentSize.addAndGet(valueSize);

            isPut = true;
        }
        // The base cache stores the entry even when it was too large for the budget; the return
        // value tells the two cases apart.
        super.put(key, newValue);
        return isPut;
    }

    /**
     * current max bitmap cache size
     */
    public int getSizeLimit() {
        return sizeLimit;
    }

    @Override
    public void clear() {
        bitmaps.clear();
        currentSize.set(0);
        super.clear();
    }

    @Override
    public Bitmap remove(String key) {
        // The value is looked up before removal so its size can be subtracted from the total.
        Bitmap value = super.get(key);
        // if has old value
        if (value != null) {
            if (bitmaps.remove(value)) {
                currentSize.addAndGet(-getSize(value));
            }
        }
        return super.remove(key);
    }

    public abstract Bitmap removeOldest();

    public abstract int getSize(Bitmap value);
}
