package com.vivo.analytics.core.util;

import android.content.ComponentCallbacks2;

import java.util.concurrent.atomic.AtomicReference;

/**
 * This is a lock-free pool split into segments by thread id. Each segment is a singly linked stack
 * whose top node holds the size of the whole stack in poolSize. The segment is swapped to sentinel
 * while it is taken, which acts as a busy marker.
 */
public final class ObjectPool<T extends ObjectPool.PoolItem<T>> {
    public static final String TAG = "Pool";

    public static final int MODE_SHARED     = 0x00;
    /**
     * 线程独占模式
     */
    public static final int MODE_PER_THREAD = 0x01;

    public static final boolean DEFAULT_FLAG_ON = true;
    public static final boolean DEFAULT_FLAG_OFF = false;

    public abstract static class PoolItem<T> {
        /**
         * 如果不定义父类，则next会自动强转为当前类型.
         */
        public T next = null;
        /**
         * pool只需要poolSize识别第一节点的Size.
         */
        public int poolSize = 0;
        public long ownerThread = Thread.currentThread().getId();

        public boolean pooled = DEFAULT_FLAG_OFF;

        /**
         * Called when the object is available to be reused.
         * <p>
         * The generic type is better than <code>PoolItem&lt;T&gt;</code> that
         * is not so easy to be overrided by caller.
         */
        public abstract void reset();
    }

    public final int mode;
    public final int maxPerSegment;
    public final String name;

    public final PoolFactory<T> factory;
    public final T sentinel;

    /**
     * The segment count is a power of two and at most 4. For example, 8 cores gives
     * highestOneBit(15) = 8, capped to 4; 1 core gives 1. Being a power of two lets segmentFor
     * mask with MAX_SEGMENTS - 1.
     */
    public final int MAX_SEGMENTS = Math.min( Integer.highestOneBit( Runtime.getRuntime().availableProcessors() * 2 - 1 ), 4 );
    public final AtomicReference<T>[] segments = new AtomicReference[ MAX_SEGMENTS ];

    public ObjectPool(int maxPerSegment, String name, PoolFactory<T> factory) {
        this(MODE_SHARED, maxPerSegment, name, factory );
    }

    public ObjectPool(int mode, int maxPerSegment, String name, PoolFactory<T> factory) {
        this.mode = mode;
        this.maxPerSegment = maxPerSegment;
        this.name = name;
        this.factory = factory;
        this.sentinel = factory != null ? factory.create() : null;
        for( int i=0; i<MAX_SEGMENTS; i++ ) segments[i] = new AtomicReference<>(null);
    }

    private AtomicReference<T> segmentFor(long id) {
        // An id of 0 or less means "use the calling thread", which is how shared mode and acquire
        // pick a segment.
        if( id <=0 ) id = Thread.currentThread().getId();

        int index = (int) (id & MAX_SEGMENTS - 1);
        return segments[index];
    }

    /**
     * Fetches an object from the pool.
     * <p>
     * If the pool is empty, a new object is created by the factory of this
     * instance.
     *
     * @return an object exists in Pool, otherwise a newly created one, or
     *         {@code null} if there is no factory.
     */
    public final T acquire() {
        AtomicReference<T> ref = segmentFor( 0 );

        // Setting the segment to sentinel locks it against other threads until the next pointer is
        // stored back. If another thread already holds it (sentinel is returned), a fresh object
        // is created rather than waiting.
        T result = ref.getAndSet( sentinel );
        if( result == sentinel ){
            return factory != null ? factory.create() : null;

        }else if( result == null ) {
            //Null exists in empty-case only.
            ref.set(null);

            return factory != null ? factory.create() : null;
        }

        // This unlocks the segment by storing the rest of the stack. Each node below the top keeps
        // the size it had when it was pushed, so the count stays correct.
        ref.set( result.next );

        result.next = null;
        result.poolSize = 0;

        result.ownerThread = mode == MODE_PER_THREAD ? Thread.currentThread().getId() : 0;
        result.pooled = DEFAULT_FLAG_OFF;
        return result;
    }

    /**
     * 释放所有缓存的对象
     */
    public void clear() {
        trimTo( 0 );
    }

    /**
     * Each segment is locked by swapping in sentinel, and the top is popped until the remaining
     * top's size is at most maxSize. A segment that is busy is skipped.
     */
    private void trimTo( int maxSize ) {
        int released = 0;
        for( int index=0; index<MAX_SEGMENTS; index++ ){
            T holder = segments[index].getAndSet( this.sentinel );
            if( holder == null || holder == sentinel ){
                if( holder == null ) segments[index].set(null);

                continue;
            }

            T poolItem = holder.next;
            int size = holder.poolSize;

            // 重置首节点，以其后继作为新的首节点
            while( size > maxSize ){
                poolItem = holder.next;
                holder.next = null;
                holder.poolSize = 0;
                holder.ownerThread = 0L;
                holder.pooled = DEFAULT_FLAG_OFF;

                size = poolItem != null ? poolItem.poolSize : 0;
                released++;
            }
            if( poolItem != null ) size = poolItem.poolSize;

            segments[index].set( poolItem );
        }
    }

    /**
     * Return un-used object to pool.
     * <P>
     * This bypassed Factory of this instance.
     *
     * @param object the object to be returned to pool.
     */
    public final void release(T object) {
        if (object == null || object.pooled) {
            return;
        }

        long ownerId = mode == MODE_PER_THREAD ? object.ownerThread : 0;

        AtomicReference<T> ref = segmentFor( ownerId );
        T oldTop = ref.get();
        // If the segment is locked by acquire or trim, the object is simply not pooled rather than
        // waiting.
        if (oldTop == sentinel) {
            return;
        }

        int oldSize = oldTop != null? oldTop.poolSize : 0;
        // A full segment drops the object and leaves it to the garbage collector.
        if( oldSize >= maxPerSegment){
            return;
        }

        object.reset();
        object.ownerThread = 0L;
        object.next = oldTop;
        object.poolSize = oldSize + 1;
        object.pooled = DEFAULT_FLAG_ON;

        // A lost race means the object is not pooled. It stays flagged pooled, so any later
        // release of it is ignored.
        if( !ref.compareAndSet(oldTop, object) ){
            object.next = null;
        }
    }

    /**
     * The amount of objects in the segment of the current thread.
     */
    public final int getPooledCount() {
        PoolItem<T> top = (PoolItem<T>) segmentFor( 0 ).get();

        int size = 0;
        if( top != null ) size = top.poolSize;

        return size;
    }

    /**
     * A factory for creating pool item.
     *
     */
    public interface PoolFactory<T> {
        /**
         * Create a object instance when a pooled item is needed but the pool
         * is empty.
         */
        T create();
    }

    /**
     * 内存低的时候， 会主动回收对象池中的资源.
     */
    public void onTrimMemory(int level) {
        // Moderate or worse pressure empties all segments; background pressure trims each segment
        // to half of maxPerSegment, for example 10 down to 5.
        if( level >= ComponentCallbacks2.TRIM_MEMORY_MODERATE ) {
            clear();

        } else if (level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
            trimTo( maxPerSegment / 2 );

        }
    }
}
