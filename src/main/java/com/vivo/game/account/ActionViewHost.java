/*
 * Declares what a host of an action view must offer: its View, size, padding and icon setters, the
 * current drawable, and enabled and visible state.
 */
package com.vivo.game.account;

import android.graphics.drawable.Drawable;
import android.view.View;

public abstract interface ActionViewHost
{

    public abstract View getView();

    public abstract void setSize(int i, int j);

    public abstract void setIcon(Drawable drawable);

    public abstract Drawable getDrawable();

    public abstract void setPadding(int i, int j, int k, int l);

    public abstract boolean isEnabled();

    public abstract boolean isVisible();
}
