/*
 * Mutable holder for two values of one type: equals compares both slots with null-safe
 * objectsEqual, and hashCode combines the slot hashes, counting null as 0.
 */
package com.vivo.game.account;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class Pair<T> {

    /**
     * 成对元素
     */
    @NonNullParam
    public T first;
    @NonNullParam
    public T second;


    public static boolean objectsEqual(Object t1, Object t2) {
        return t1 == t2 || (t1 != null && t1.equals(t2));
    }

    public void set(T t1, T t2) {
        first = t1;
        second = t2;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Pair)) {
            return false;
        }
        
        Pair p = (Pair) object;

        return objectsEqual(p.first, first) && objectsEqual(p.second, second);
    }


    @Override
    public int hashCode() {
        int f = first == null ? 0 : first.hashCode();
        int s = second == null ? 0 : second.hashCode();
        // XOR gives swapped pairs the same hash, such as (a, b) and (b, a), and a pair of two
        // equal values hashes to 0; equals still tells them apart.
        return f ^ s;
    }


    @Override
    public String toString() {
        return "Pair{" + first + " " + second + "}";
    }

}
