/*
 * Holds a named activity record with an integer flags value and a list of intent filters,
 * printable for debugging.
 */
package com.vivo.game.account;

import android.content.IntentFilter;

import java.util.ArrayList;

public class ActivityCase extends ValueHolder3 {
    public int flags;
    public ArrayList<IntentFilter> intentFilters = new ArrayList();

    public ActivityCase(String name) {
        super(name);
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    /**
     * Returns the live list, not a copy, so callers' changes show up in this object.
     */
    public ArrayList<IntentFilter> getIntentFilters() {
        return this.intentFilters;
    }

    public int getFlags() {
        return this.flags;
    }

    /**
     * Null filters are dropped silently rather than added.
     */
    public void addIntentFilter(IntentFilter intentFilter) {
        if (intentFilter != null) {
            this.intentFilters.add(intentFilter);
        }
    }

    @Override
    public String toString() {
        // Flags are left out; the name printed is whatever getValue() returns.
        return "ActivityCase{\n\tname = " + getValue() + "\n\tintentFilters = " + this.intentFilters + "\n\t}";
    }
}
