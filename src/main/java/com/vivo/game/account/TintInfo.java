/*
 * Holds a tint colour list and mode, each with a flag telling whether it was set; reset returns
 * all four fields to the unset state.
 */
package com.vivo.game.account;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class TintInfo {
    public ColorStateList tintList;
    public PorterDuff.Mode tintMode;
    public boolean hasTint;
    public boolean hasTintMode;

    public void reset() {
        this.tintList = null;
        this.hasTint = false;
        this.tintMode = null;
        this.hasTintMode = false;
    }
}
