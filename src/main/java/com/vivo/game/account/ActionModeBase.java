/*
 * An abstract action mode: it holds a caller-supplied tag and a title-optional flag, gives fixed
 * focusability answers, and leaves the menu, title, subtitle and custom-view operations to
 * subclasses. The nested callback interface receives the mode together with its menu when the mode
 * is created or prepared, when an item is clicked, and when the mode is destroyed.
 */
package com.vivo.game.account;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.RestrictTo;

public abstract class ActionModeBase {
    /**
     * An opaque slot for caller data. Nothing in this class reads it except getTag.
     */
    public Object tag;
    /**
     * This is only a stored hint. Nothing here changes title layout based on it.
     */
    public boolean titleOptionalHint;

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return this.tag;
    }

    public boolean getTitleOptionalHint() {
        return this.titleOptionalHint;
    }

    public void setTitleOptionalHint(boolean titleOptional) {
        this.titleOptionalHint = titleOptional;
    }

    /**
     * Returns true unless a subclass overrides it. The annotation limits use to the library group.
     */
    @RestrictTo({RestrictTo.Scope.LIBRARY_GROUP_PREFIX})
    public boolean isWindowFocusable() {
        return true;
    }

    /**
     * Returns false unless a subclass overrides it, which is the opposite of the window default
     * above.
     */
    public boolean isUiFocusable() {
        return false;
    }

    public abstract void finish();

    public abstract View getCustomView();

    public abstract Menu getMenu();

    public abstract MenuInflater getMenuInflater();

    public abstract CharSequence getSubtitle();

    public abstract CharSequence getTitle();

    public abstract void invalidate();

    public abstract void setCustomView(View view);

    public abstract void setSubtitle(int i);

    public abstract void setSubtitle(CharSequence charSequence);

    public abstract void setTitle(int i);

    public abstract void setTitle(CharSequence charSequence);

    /**
     * The boolean returns of create, prepare and click are decided by the implementer. Nothing in
     * this class interprets them.
     */
    public static abstract interface ActionModeCallback {
        public abstract boolean onActionItemClicked(ActionModeBase actionModeBase, MenuItem menuItem);

        public abstract boolean onCreateActionMode(ActionModeBase actionModeBase, Menu menu);

        public abstract void onDestroyActionMode(ActionModeBase actionModeBase);

        public abstract boolean onPrepareActionMode(ActionModeBase actionModeBase, Menu menu);
    }
}
