/*
 * Holds cache groups in two independent priority queues, ordered by CacheGroup's compareTo. Each
 * queue is an OrderedQueue that keeps the same elements in an ascending heap and a descending
 * heap, so both the smallest and the largest element sit at a heap head. Groups are added to
 * either queue by name. Peeking returns the largest group of the first queue, and polling takes
 * the smallest group from the second. Entity lookup scans both queues and answers true only when
 * the entity is found in each.
 */
package com.vivo.analytics.core.cache;

import java.util.Comparator;
import java.util.Iterator;
import java.util.PriorityQueue;

/**
 * 由两个有序队列组成的缓存组队列
 */
public final class DualEventQueue {
    public final OrderedQueue<CacheGroup> firstQueue = new OrderedQueue<>();
    public final OrderedQueue<CacheGroup> secondQueue = new OrderedQueue<>();

    public boolean addSecond(CacheGroup group) {
        return secondQueue.add(group);
    }

    public boolean addFirst(CacheGroup group) {
        return firstQueue.add(group);
    }

    /**
     * 删除某个cache group元素
     *
     * @param group 待删除的cache group
     * @return 是否删除成功
     */
    public boolean remove(CacheGroup group) {
        return group != null && firstQueue.remove(group);
    }

    /**
     * 获取并删除优先级最低的元素
     *
     * @return 优先级最低的元素
     */
    public CacheGroup pollSecond() {
        if (secondQueue.size() > 0) {
            return secondQueue.pollMin();
        } else {
            return null;
        }
    }

    /**
     * 获取优先级最高的元素
     *
     * @return 优先级最高的元素
     */
    public CacheGroup peekFirst() {
        if (firstQueue != null && firstQueue.size() > 0) {
            return firstQueue.peekMax();
        } else {
            return null;
        }
    }

    /**
     * 两个队列中是否都包含某个事件
     */
    public boolean containsEntity(EventEntity entity) {
        return containsIn(secondQueue, entity) && containsIn(firstQueue, entity);
    }

    /**
     * Linear scan comparing the entity by equals against each group's entity; a null entity or an
     * empty queue gives false without iterating.
     */
    private boolean containsIn(OrderedQueue<CacheGroup> queue, EventEntity entity) {
        if (entity == null || queue == null || queue.size() <= 0) {
            return false;
        }

        Iterator<CacheGroup> iterator = queue.iterator();
        while (iterator.hasNext()) {
            if (entity.equals(iterator.next().entity)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 同时维护升序与降序两个优先队列的有序队列
     *
     * @param <T> 元素类型，实现Comparable接口
     */
    public static class OrderedQueue<T extends Comparable<T>> {
        public final PriorityQueue<T> ascending = new PriorityQueue<>();
        /**
         * Swapping the arguments to compareTo puts the largest element at this heap's head,
         * mirroring ascending.
         */
        public final PriorityQueue<T> descending = new PriorityQueue<>(11, new Comparator<T>() {
            @Override
            public int compare(T o1, T o2) {
                return o2 != null ? o2.compareTo(o1) : -1;
            }
        });

        private OrderedQueue() {
        }

        public boolean add(T element) {
            // Both heaps must hold the same elements; PriorityQueue.offer either returns true or
            // throws, so an added element lands in both.
            return ascending.offer(element) && descending.offer(element);
        }

        /**
         * Polls the head of descending, then removes an equal element from ascending with a linear
         * equals search, keeping the two heaps in step.
         */
        public T pollMax() {
            T element = descending.poll();
            if (element != null) {
                ascending.remove(element);
            }
            return element;
        }

        public T peekMin() {
            return ascending.peek();
        }

        public T peekMax() {
            return descending.peek();
        }

        public int size() {
            return ascending.size();
        }

        /**
         * Walks the ascending heap's backing array, which is not in sorted order, so this iterator
         * is only good for membership checks such as containsIn.
         */
        public Iterator<T> iterator() {
            return ascending.iterator();
        }

        /**
         * Mirror of pollMax: polls the smallest element and then removes its equal from
         * descending.
         */
        public T pollMin() {
            T element = ascending.poll();
            if (element != null) {
                descending.remove(element);
            }
            return element;
        }

        public boolean remove(T element) {
            return ascending.remove(element) && descending.remove(element);
        }
    }
}
