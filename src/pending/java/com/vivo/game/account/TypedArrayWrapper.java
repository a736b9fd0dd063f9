/*
 * Wraps an Android TypedArray together with the Context it came from. Most getters delegate
 * directly, while drawables, color state lists and fonts are first resolved through resource-id
 * lookups. The obtain methods each call obtainStyledAttributes on a different source: an attribute
 * set, a style resource, or an attribute set plus a default style attribute and resource. Callers
 * read values and then call recycle once, after which no getter may be used.
 */
package com.vivo.game.account;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.RestrictTo;
import androidx.annotation.StyleableRes;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class TypedArrayWrapper {

    public final Context context;
    public final TypedArray typedArray;
    /**
     * Reusable TypedValue, allocated on first need and shared by getType on older platforms and by
     * getFont.
     */
    public TypedValue cachedValue;

    public TypedArrayWrapper(final Context context, final TypedArray typedArray) {
        this.context = context;
        this.typedArray = typedArray;
    }

    public static TypedArrayWrapper obtain(final Context context, final AttributeSet set,
                                            final int[] attrs) {
        return new TypedArrayWrapper(context, context.obtainStyledAttributes(set, attrs));
    }

    public static TypedArrayWrapper obtainFromStyle(
            final Context context,
            final int resId,
            final int[] attrs) {
        return new TypedArrayWrapper(context, context.obtainStyledAttributes(resId, attrs));
    }

    public static TypedArrayWrapper  obtainWithDefaults(final Context context,
                                                        final AttributeSet attrs,
                                                        final int[] styleable,
                                                        final int defStyleAttr,
                                                        final int defStyleRes) {
        return new TypedArrayWrapper(context, context.obtainStyledAttributes(attrs,
                styleable, defStyleAttr, defStyleRes));
    }

    public Drawable getDrawable(int index) {
        // When the attribute holds a resource id, the drawable is loaded through CompatResources
        // with the context; inline values or a zero id fall back to the TypedArray's own
        // getDrawable.
        if (typedArray.hasValue(index)) {
            int resourceId = typedArray.getResourceId(index, 0);
            if (resourceId != 0) {
                return CompatResources.getDrawable(context, resourceId);
            }
        }
        return typedArray.getDrawable(index);
    }

    public Drawable getDrawableCompat(int index) {
        if (typedArray.hasValue(index)) {
            int resourceId = typedArray.getResourceId(index, 0);
            if (resourceId != 0) {
                // Unlike getDrawable there is no fallback: an absent attribute or a non-resource
                // value gives null.
                return DrawableManager.get().getDrawable(context, resourceId, true);
            }
        }
        return null;
    }

    public TypedArray getTypedArray() {
        return typedArray;
    }

    /**
     * Total number of attribute slots, including those the caller's set left undefined.
     */
    public int getLength() {
        return typedArray.length();
    }

    /**
     * Count of attributes actually defined; pair it with getIndex to iterate only over those.
     */
    public int getIndexCount() {
        return typedArray.getIndexCount();
    }

    public int getIndex(int at) {
        return typedArray.getIndex(at);
    }

    public Resources getResources() {
        return typedArray.getResources();
    }

    public CharSequence getText(int index) {
        return typedArray.getText(index);
    }

    public CharSequence[] getTextArray(int index) {
        return typedArray.getTextArray(index);
    }

    public String getString(int index) {
        return typedArray.getString(index);
    }

    /**
     * Gives null unless the value is a literal string written directly in XML rather than a
     * resource reference.
     */
    public String getNonResourceString(int index) {
        return typedArray.getNonResourceString(index);
    }

    public boolean getBoolean(int index, boolean defValue) {
        return typedArray.getBoolean(index, defValue);
    }

    public int getInt(int index, int defValue) {
        return typedArray.getInt(index, defValue);
    }

    public float getFloat(int index, float defValue) {
        return typedArray.getFloat(index, defValue);
    }

    public int getColor(int index, int defValue) {
        return typedArray.getColor(index, defValue);
    }

    public ColorStateList getColorStateList(int index) {
        if (typedArray.hasValue(index)) {
            int resourceId = typedArray.getResourceId(index, 0);
            if (resourceId != 0) {
                // A null from CompatResources also falls through, so an id it cannot resolve still
                // goes to the TypedArray.
                final ColorStateList value = CompatResources.getColorStateList(context, resourceId);
                if (value != null) {
                    return value;
                }
            }
        }
        return typedArray.getColorStateList(index);
    }

    public int getInteger(int index, int defValue) {
        return typedArray.getInteger(index, defValue);
    }

    public float getFraction(int index, int base, int pbase, float defValue) {
        return typedArray.getFraction(index, base, pbase, defValue);
    }

    public int getDimensionPixelOffset(int index, int defValue) {
        // Truncates the dimension to an int, while getDimensionPixelSize rounds and keeps a
        // non-zero size at least one pixel.
        return typedArray.getDimensionPixelOffset(index, defValue);
    }

    public int getDimensionPixelSize(int index, int defValue) {
        return typedArray.getDimensionPixelSize(index, defValue);
    }

    public float getDimension(int index, float defValue) {
        return typedArray.getDimension(index, defValue);
    }

    /**
     * The name variant throws when the attribute is missing and names it in the message; the int
     * variant returns defValue instead.
     */
    public int getLayoutDimension(int index, String name) {
        return typedArray.getLayoutDimension(index, name);
    }

    public int getLayoutDimension(int index, int defValue) {
        return typedArray.getLayoutDimension(index, defValue);
    }

    public boolean getValue(int index, TypedValue outValue) {
        return typedArray.getValue(index, outValue);
    }

    public int getType(int index) {
        // TypedArray has getType only from API 21; before that, the value is read into cachedValue
        // and its type field is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return typedArray.getType(index);
        }
        if (cachedValue == null) {
            cachedValue = new TypedValue();
        }
        typedArray.getValue(index, cachedValue);
        return cachedValue.type;
    }

    public boolean hasValue(int index) {
        return typedArray.hasValue(index);
    }

    public int getResourceId(int index, int defValue) {
        return typedArray.getResourceId(index, defValue);
    }

    public TypedValue peekValue(int index) {
        return typedArray.peekValue(index);
    }

    @RequiresApi(21)
    public int getChangingConfigurations() {
        return typedArray.getChangingConfigurations();
    }

    /**
     * Returns the array to the platform, so any later call on this wrapper is invalid.
     */
    public void recycle() {
        typedArray.recycle();
    }

    public String getPositionDescription() {
        return typedArray.getPositionDescription();
    }

    @Nullable
    public Typeface getFont(@StyleableRes int index, final int style,
                            @Nullable final ResourcesHelper.FontLoadCallback fontCallback) {
        final int id = typedArray.getResourceId(index, 0);
        // A zero id means the attribute is absent or not a resource reference, so no font lookup
        // is attempted.
        if (id == 0) {
            return null;
        }
        if (cachedValue == null) {
            cachedValue = new TypedValue();
        }
        // cachedValue is handed to ResourcesHelper as working space; style and the optional
        // callback pass through unchanged.
        return ResourcesHelper.getFont(context, id, cachedValue, style, fontCallback);
    }
}
