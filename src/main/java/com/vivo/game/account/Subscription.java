/*
 * Pairs a subscriber object with one of its EventBus subscriber methods and carries an active flag
 * that starts as true. Equality uses the subscriber's identity plus equality of the method, and
 * the hash adds both hashes.
 */
package com.vivo.game.account;

import org.greenrobot.eventbus.SubscriberMethod;

public final class Subscription {
    public final Object subscriber;
    public final SubscriberMethod subscriberMethod;
    /**
     * volatile, so a change made on one thread is visible to readers on other threads.
     */
    public volatile boolean active;

    public Subscription(Object subscriber, SubscriberMethod subscriberMethod) {
        this.subscriber = subscriber;
        this.subscriberMethod = subscriberMethod;
        active = true;
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof Subscription) {
            Subscription otherSubscription = (Subscription) other;
            // The subscriber is compared by reference, so two distinct but equal subscriber
            // objects give different subscriptions.
            return subscriber == otherSubscription.subscriber
                    && subscriberMethod.equals(otherSubscription.subscriberMethod);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return subscriber.hashCode() + subscriberMethod.hashCode();
    }
}
