/*
 * Applies a support tint, a colour list and a blend mode, to the button drawable of a
 * CompoundButton. loadFromAttributes reads the button drawable and tint from style attributes. It
 * prefers the buttonCompat drawable and falls back to android:button, then passes any tint through
 * CompoundButtonCompat. The setters store a value together with a flag that marks it as set, then
 * call applySupportButtonTint. That method tints a mutated wrapper of the current drawable and
 * puts it back on the view. runGuardedTint flips the applying field so that only alternate calls
 * reach applySupportButtonTint.
 */
package com.vivo.game.account;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.widget.CompoundButtonCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.appcompat.widget.DrawableUtils;
import androidx.appcompat.widget.TintTypedArray;
import androidx.core.view.ViewCompat;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.CompoundButton;

public class CompoundButtonTintHelper {
    public boolean applying;
    public ColorStateList buttonTintList = null;
    public PorterDuff.Mode buttonTintMode = null;
    /**
     * The has-flags separate a value that was never set from one set to null, so an explicit null
     * tint is still applied.
     */
    public boolean hasButtonTint = false;
    public boolean hasButtonTintMode = false;
    @NonNull
    public final CompoundButton view;

    public CompoundButtonTintHelper(@NonNull CompoundButton button) {
        this.view = button;
    }

    public void loadFromAttributes(@Nullable AttributeSet attrs, int defStyleAttr) {
        TintTypedArray attributes = TintTypedArray.obtainStyledAttributes(this.view.getContext(), attrs, R.styleable.CompoundButton, defStyleAttr, 0);
        ViewCompat.saveAttributeDataForStyleable(this.view, this.view.getContext(), R.styleable.CompoundButton, attrs, attributes.getWrappedTypeArray(), defStyleAttr, 0);
        try {
            boolean buttonDrawableLoaded = false;
            if (attributes.hasValue(R.styleable.CompoundButton_buttonCompat)) {
                // A resource id of 0 means no usable reference, so the drawable is left unchanged.
                int id = attributes.getResourceId(R.styleable.CompoundButton_buttonCompat, 0);
                if (id != 0) {
                    // A missing resource is swallowed so that buttonDrawableLoaded stays false and
                    // android:button is tried next.
                    try {
                        this.view.setButtonDrawable(AppCompatResources.getDrawable(this.view.getContext(), id));
                        buttonDrawableLoaded = true;
                    } catch (Resources.NotFoundException e) {
                    }
                }
            }
            if (!buttonDrawableLoaded && attributes.hasValue(R.styleable.CompoundButton_android_button)) {
                int id2 = attributes.getResourceId(R.styleable.CompoundButton_android_button, 0);
                if (id2 != 0) {
                    this.view.setButtonDrawable(AppCompatResources.getDrawable(this.view.getContext(), id2));
                }
            }
            if (attributes.hasValue(R.styleable.CompoundButton_buttonTint)) {
                CompoundButtonCompat.setButtonTintList(this.view, attributes.getColorStateList(R.styleable.CompoundButton_buttonTint));
            }
            if (attributes.hasValue(R.styleable.CompoundButton_buttonTintMode)) {
                // -1 is the default when the attribute has no int value; parseTintMode returns the
                // null fallback for values that match no mode.
                CompoundButtonCompat.setButtonTintMode(this.view, DrawableUtils.parseTintMode(attributes.getInt(R.styleable.CompoundButton_buttonTintMode, -1), null));
            }
        } finally {
            // The typed array is recycled in finally, so it is released even when loading a
            // drawable throws.
            attributes.recycle();
        }
    }

    public void setSupportButtonTintList(ColorStateList tintList) {
        this.buttonTintList = tintList;
        this.hasButtonTint = true;
        applySupportButtonTint();
    }

    public ColorStateList getSupportButtonTintList() {
        return this.buttonTintList;
    }

    public void setSupportButtonTintMode(@Nullable PorterDuff.Mode tintMode) {
        this.buttonTintMode = tintMode;
        this.hasButtonTintMode = true;
        applySupportButtonTint();
    }

    public PorterDuff.Mode getSupportButtonTintMode() {
        return this.buttonTintMode;
    }

    public void applySupportButtonTint() {
        Drawable buttonDrawable = CompoundButtonCompat.getButtonDrawable(this.view);
        // Does nothing when the button has no drawable or when neither the tint nor the mode was
        // ever set.
        if (buttonDrawable != null && (this.hasButtonTint || this.hasButtonTintMode)) {
            // mutate() gives the wrapper its own state, so the tint does not spread to other
            // drawables loaded from the same resource.
            Drawable buttonDrawable2 = DrawableCompat.wrap(buttonDrawable).mutate();
            if (this.hasButtonTint) {
                DrawableCompat.setTintList(buttonDrawable2, this.buttonTintList);
            }
            if (this.hasButtonTintMode) {
                DrawableCompat.setTintMode(buttonDrawable2, this.buttonTintMode);
            }
            // Copies the view's current state so a stateful tint shows the right colour at once,
            // without waiting for the next state change.
            if (buttonDrawable2.isStateful()) {
                buttonDrawable2.setState(this.view.getDrawableState());
            }
            this.view.setButtonDrawable(buttonDrawable2);
        }
    }

    public int getCompoundWidthPadding(int paddingAmount) {
        Drawable buttonDrawable;
        // Below API 17 the drawable's intrinsic width is added to the padding: for padding 10 and
        // a 32-wide drawable this gives 42. On API 17 and later, or with no drawable, the padding
        // is returned unchanged.
        return (Build.VERSION.SDK_INT >= 17 || (buttonDrawable = CompoundButtonCompat.getButtonDrawable(this.view)) == null) ? paddingAmount : paddingAmount + buttonDrawable.getIntrinsicWidth();
    }

    // Skips every second call, so setting the tinted drawable does not re-apply the tint.
    public void runGuardedTint() {
        if (this.applying) {
            this.applying = false;
            return;
        }
        // The first call sets the flag and tints; the next call only clears it and returns.
        this.applying = true;
        applySupportButtonTint();
    }
}
