/*
 * Applies image tint to an ImageView from layout attributes and setter calls, keeping three
 * TintInfo records: one from the setSupportImageTint methods, one from setInternalTintList, and a
 * reusable one rebuilt from the view's own tint. Each setter ends in applySupportImageTint. When
 * usesFrameworkTint holds and the view has a tint list or mode, that tint is applied; otherwise
 * the support tint is used, and failing that the internal tint.
 */
package com.vivo.game.account;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.RestrictTo;

/**
 * Helper for applying tint to images.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class AppCompatImageHelper {

    @NonNull
    public final ImageView imageView;

    /**
     * Null whenever setInternalTintList received null; the support tint takes precedence over it
     * when both are set.
     */
    public TintInfo internalTint;
    public TintInfo supportImageTint;
    /**
     * Scratch record reused and cleared on every applyImplicitTint call instead of being allocated
     * each time.
     */
    public TintInfo implicitTint;

    public AppCompatImageHelper(@NonNull ImageView view) {
        imageView = view;
    }

    /**
     * Above API 21 this holds only while an internal tint is set; on API 21 it is always true, and
     * below it is always false.
     */
    private boolean usesFrameworkTint() {
        if (Build.VERSION.SDK_INT > 21) {
            return internalTint != null;
        } else if (Build.VERSION.SDK_INT == 21) {
            return true;
        }
        return false;
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        // The attributes are saved on the view before reading. srcCompat is only read when the
        // view has no drawable yet, with -1 marking a missing resource. Tint and tint mode are
        // written onto the view through ImageTintUtils; an unrecognised mode yields null. The
        // finally block recycles the array even if reading throws.
        TypedArrayWrapper a = TypedArrayWrapper.obtainWithDefaults(imageView.getContext(),
                attrs, ResourceIds2.styleable.AppCompatImageView, defStyleAttr, 0);
        ViewCompat.saveAttributes(imageView, imageView.getContext(), ResourceIds2.styleable.AppCompatImageView,
                                  attrs, a.getTypedArray(), defStyleAttr, 0);
        try {
            Drawable imageDrawable = imageView.getDrawable();
            if (imageDrawable == null) {
                int id = a.getResourceId(ResourceIds2.styleable.AppCompatImageView_srcCompat, -1);
                if (id != -1) {
                    imageDrawable = ResourceDrawables.getDrawable(imageView.getContext(), id);
                    if (imageDrawable != null) {
                        imageView.setImageDrawable(imageDrawable);
                    }
                }
            }
            if (imageDrawable != null) {
                DrawableUtils.unwrap(imageDrawable);
            }

            if (a.hasValue(ResourceIds2.styleable.AppCompatImageView_tint)) {
                ImageTintUtils.setImageTintList(
                        imageView, a.getColorStateList(ResourceIds2.styleable.AppCompatImageView_tint));
            }
            if (a.hasValue(ResourceIds2.styleable.AppCompatImageView_tintMode)) {
                ImageTintUtils.setImageTintMode(imageView, DrawableUtils.parseTintMode(
                                a.getInt(ResourceIds2.styleable.AppCompatImageView_tintMode, -1),
                                null));
            }
        } finally {
            a.recycle();
        }
    }

    public void setSupportImageTintList(ColorStateList tintList) {
        if (supportImageTint == null) {
            supportImageTint = new TintInfo();
        }
        supportImageTint.tintList = tintList;
        supportImageTint.hasTint = true;
        applySupportImageTint();
    }

    public boolean isNotRippleBackground() {
        Drawable background = imageView.getBackground();
        // True below API 21, or when the background is not a RippleDrawable.
        return Build.VERSION.SDK_INT < 21 || !(background instanceof RippleDrawable);
    }

    public PorterDuff.Mode getSupportImageTintMode() {
        return supportImageTint != null ? supportImageTint.tintMode : null;
    }

    public ColorStateList getSupportImageTintList() {
        return supportImageTint != null ? supportImageTint.tintList : null;
    }

    public void setImageResource(int resId) {
        // A resId of 0 clears the image; in both cases the tint is reapplied because the new
        // drawable does not carry it.
        if (resId != 0) {
            Drawable d = ResourceDrawables.getDrawable(
                    imageView.getContext(), resId);
            if (d != null) {
                DrawableUtils.unwrap(d);
            }
            imageView.setImageDrawable(d);
        } else {
            imageView.setImageDrawable(null);
        }
        applySupportImageTint();
    }

    public void setSupportImageTintMode(PorterDuff.Mode tintMode) {
        if (supportImageTint == null) {
            supportImageTint = new TintInfo();
        }
        supportImageTint.tintMode = tintMode;
        supportImageTint.hasTintMode = true;
        applySupportImageTint();
    }

    public void applySupportImageTint() {
        final Drawable d = imageView.getDrawable();
        if (d != null) {
            DrawableUtils.unwrap(d);
        }
        if (d != null) {
            if (usesFrameworkTint() && (applyImplicitTint(d))) {
                return;
            }
            if (supportImageTint != null) {
                DrawableTintHelper.applyTint(d, supportImageTint, imageView.getDrawableState());
            } else if (internalTint != null) {
                DrawableTintHelper.applyTint(d, internalTint, imageView.getDrawableState());
            }
        }
    }

    /**
     * A null list drops internalTint entirely rather than storing an empty record, so
     * applySupportImageTint then skips it.
     */
    public void setInternalTintList(ColorStateList colorStateList) {
        if (colorStateList != null) {
            if (internalTint == null) {
                internalTint = new TintInfo();
            }
            internalTint.tintList = colorStateList;
            internalTint.hasTint = true;
        } else {
            internalTint = null;
        }
        applySupportImageTint();
    }

    /**
     * Returns false when the view reports neither a tint list nor a mode, which lets
     * applySupportImageTint fall back to the support or internal tint.
     */
    private boolean applyImplicitTint(@NonNull Drawable d) {
        if (implicitTint == null) {
            implicitTint = new TintInfo();
        }
        final TintInfo info = implicitTint;
        info.clear();

        final ColorStateList tintList = ImageTintUtils.getImageTintList(imageView);
        if (tintList != null) {
            info.hasTint = true;
            info.tintList = tintList;
        }

        final PorterDuff.Mode mode = ImageTintUtils.getImageTintMode(imageView);
        if (mode != null) {
            info.hasTintMode = true;
            info.tintMode = mode;
        }

        if (info.hasTint || info.hasTintMode) {
            DrawableTintHelper.applyTint(d, info, imageView.getDrawableState());
            return true;
        }

        return false;
    }
}
