/*
 * Stores floats in a two-level map keyed first by any object and then by a name. Each name holds
 * an array indexed by group that grows on demand. Reads give NaN when the object, name or index is
 * absent.
 */
package com.vivo.game.account;

import java.util.Arrays;
import java.util.HashMap;

public class NestedFloatStore {
    public HashMap<Object, HashMap<String, float[]>> values = new HashMap<>();

    public void setValue(Object view, String name, int group, float value) {
        if (!values.containsKey(view)) {
            HashMap<String, float[]> font = new HashMap<>();
            // The array is sized group + 1, so lower slots start at 0.0f; e.g. setValue(v, "a", 2,
            // 5f) yields [0, 0, 5], and a negative group throws ArrayIndexOutOfBoundsException.
            float[] tempGroup = new float[group + 1];
            tempGroup[group] = value;
            font.put(name, tempGroup);
            values.put(view, font);
            return;
        }

        HashMap<String, float[]> font = values.get(view);
        if (!font.containsKey(name)) {
            float[] tempGroup = new float[group + 1];
            tempGroup[group] = value;
            font.put(name, tempGroup);
            values.put(view, font);
            return;
        }

        float[] tempGroup = font.get(name);
        if (tempGroup.length <= group) {
            // Arrays.copyOf keeps earlier values, zero-fills the new slots and returns a new
            // array, which is why the array is put back into the map below.
            tempGroup = Arrays.copyOf(tempGroup, group + 1);
        }
        tempGroup[group] = value;
        font.put(name, tempGroup);
    }

    public float getValue(Object view, String name, int group) {
        if (!values.containsKey(view)) {
            return Float.NaN;
        }
        HashMap<String, float[]> font = values.get(view);
        if (!font.containsKey(name)) {
            return Float.NaN;
        }
        float[] tempGroup = font.get(name);
        // Only indexes past the array end give NaN; after the example above, getValue(v, "a", 1)
        // returns 0.0f, not NaN, because slot 1 exists but was never set.
        if (tempGroup.length <= group) {
            return Float.NaN;
        }
        return tempGroup[group];
    }
}
