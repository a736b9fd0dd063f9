/*
 * Fans each ViewPager2 page callback out to a list of registered callbacks in registration order.
 * Adding or removing a callback during dispatch surfaces as an IllegalStateException instead of
 * ConcurrentModificationException.
 */
package com.vivo.game.account;

import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

public final class PageChangeDispatcher extends ViewPager2.OnPageChangeCallback {
    /**
     * Duplicates are allowed: a callback added twice is called twice, and one remove drops only
     * its first occurrence.
     */
    @NonNull
    public final List<ViewPager2.OnPageChangeCallback> listeners;

    public PageChangeDispatcher(int initialCapacity) {
        listeners = new ArrayList<>(initialCapacity);
    }

    public void addOnPageChangeCallback(ViewPager2.OnPageChangeCallback callback) {
        listeners.add(callback);
    }

    public void removeOnPageChangeCallback(ViewPager2.OnPageChangeCallback callback) {
        listeners.remove(callback);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, @Px int positionOffsetPixels) {
        try {
            // The list is iterated directly, so a listener that adds or removes callbacks from
            // inside this loop trips the ArrayList iterator's modification check.
            for (ViewPager2.OnPageChangeCallback listener : listeners) {
                listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        } catch (ConcurrentModificationException ex) {
            throwConcurrentModification(ex);
        }
    }

    /**
     * Forwards the int to the method of the same name on each listener.
     */
    @Override
    public void O00000Oo(int value) {
        try {
            for (ViewPager2.OnPageChangeCallback listener : listeners) {
                listener.O00000Oo(value);
            }
        } catch (ConcurrentModificationException ex) {
            throwConcurrentModification(ex);
        }
    }

    @Override
    public void O000000o(int value) {
        try {
            for (ViewPager2.OnPageChangeCallback listener : listeners) {
                listener.O000000o(value);
            }
        } catch (ConcurrentModificationException ex) {
            throwConcurrentModification(ex);
        }
    }

    /**
     * Wraps the cause so its stack trace is kept.
     */
    private void throwConcurrentModification(ConcurrentModificationException ex) {
        throw new IllegalStateException(
                "Adding and removing callbacks during dispatch to callbacks is not supported", ex);
    }
}
