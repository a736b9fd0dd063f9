/*
 * Collects per-view settings keyed by int ids: int parameters, click and checked-change listeners,
 * and flags for visibility, enablement, expansion, mode and index. The put methods return this so
 * calls chain. intParams and checkListeners are created lazily on the first write, while
 * clickListeners exists from construction.
 */
package com.vivo.upgradelibrary.common.bean;

import android.view.View;
import android.widget.CompoundButton;

import java.util.HashMap;
import java.util.Map;

public final class ViewBindings {
    /**
     * Not assigned in this class, so it starts at the int default 0.
     */
    public static int DEFAULT_ID;
    public Map<Integer, Integer> intParams;
    public Map<Integer, View.OnClickListener> clickListeners = new HashMap();

    public Map<Integer, CompoundButton.OnCheckedChangeListener> checkListeners;

    public boolean visible;
    public boolean enabled;
    public int mode;
    public boolean expanded;
    public int index;

    /**
     * Defaults are mode and index -1, not visible, enabled and collapsed; the two lazy maps stay
     * null.
     */
    public ViewBindings() {
        this.mode = -1;

        this.expanded = false;
        this.index = -1;

        this.checkListeners = null;

        this.visible = false;

        this.enabled = true;

        this.intParams = null;
    }

    private Map<Integer, Integer> ensureIntParams() {
        if (this.intParams == null) {
            this.intParams = new HashMap();
        }
        return this.intParams;
    }


    public final ViewBindings putInt(int key, int value) {
        ensureIntParams().put(Integer.valueOf(key), Integer.valueOf(value));
        return this;
    }

    /**
     * Returns null until putInt or removeDefaultEntry has created the map, so callers must check.
     */
    public final Map<Integer, Integer> getIntParams() {
        return this.intParams;
    }

    public final Map<Integer, View.OnClickListener> getClickListeners() {
        return this.clickListeners;
    }


    /**
     * Returns null until the first putCheckListener call.
     */
    public final Map<Integer, CompoundButton.OnCheckedChangeListener> getCheckListeners() {
        return this.checkListeners;
    }


    public final boolean isVisible() {
        return this.visible;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }


    /**
     * Creates the map if needed, then drops key 8; removing an absent key leaves the map
     * unchanged.
     */
    public final ViewBindings removeDefaultEntry() {
        ensureIntParams().remove(Integer.valueOf(8));
        return this;
    }


    /**
     * A second listener for the same id replaces the first.
     */
    public final ViewBindings putClickListener(int id, View.OnClickListener listener) {
        this.clickListeners.put(Integer.valueOf(id), listener);
        return this;
    }

    public final void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }


    public final ViewBindings putCheckListener(int id, CompoundButton.OnCheckedChangeListener listener) {
        if (this.checkListeners == null) {
            this.checkListeners = new HashMap();
        }
        this.checkListeners.put(Integer.valueOf(id), listener);
        return this;
    }
}
