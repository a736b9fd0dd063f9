/*
 * Popup window that takes its background and an overlap-anchor flag from XML attributes, and makes
 * overlap-anchor work on Android versions before API 21. On those versions the flag is kept in a
 * field, and every drop-down show or anchored update moves the popup up by the anchor's height.
 * From API 21 the flag is handed to PopupWindowCompat and the offsets are left as given.
 */
package com.vivo.game.account;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;

public class CompatPopupWindow extends PopupWindow {
    /**
     * Computed once in the static initializer; true only when SDK_INT is below 21.
     */
    public static final boolean BELOW_LOLLIPOP;
    /**
     * Only written on pre-21 devices, and stays false unless the overlapAnchor attribute is
     * present and true.
     */
    public boolean overlapAnchor;

    public CompatPopupWindow(@NonNull Context context, @NonNullParam AttributeSet attrs, @AttrResId int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initAttributes(context, attrs, defStyleAttr, 0);
    }

    public CompatPopupWindow(@NonNull Context context, @NonNullParam AttributeSet attrs, @AttrResId int defStyleAttr, @StyleResId int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.initAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Reads the PopupWindow styleable with the same style attribute and style resource the
        // superclass received, so XML and theme values both apply; the wrapper is recycled at the
        // end and must not be read after that.
        TypedArrayWrapper a = TypedArrayWrapper.obtainWithDefaults(context, attrs, ResourceIds2.styleable.PopupWindow, defStyleAttr, defStyleRes);
        // The setter is only called when the attribute is actually set, so the platform default
        // stays in place otherwise.
        if(a.hasValue(ResourceIds2.styleable.PopupWindow_overlapAnchor)) {
            this.setOverlapAnchor(a.getBoolean(ResourceIds2.styleable.PopupWindow_overlapAnchor, false));
        }

        this.setBackgroundDrawable(a.getDrawable(ResourceIds2.styleable.PopupWindow_android_popupBackground));
        a.recycle();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        if(BELOW_LOLLIPOP && this.overlapAnchor) {
            // Moves the popup up by the anchor height so its top lines up with the anchor's top;
            // for example, an anchor 48 px tall turns yoff 10 into -38.
            yoff -= anchor.getHeight();
        }

        super.showAsDropDown(anchor, xoff, yoff);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        if(BELOW_LOLLIPOP && this.overlapAnchor) {
            yoff -= anchor.getHeight();
        }

        super.showAsDropDown(anchor, xoff, yoff, gravity);
    }

    @Override
    public void update(View anchor, int xoff, int yoff, int width, int height) {
        // Same shift as in showAsDropDown, so repositioning keeps the overlap.
        if(BELOW_LOLLIPOP && this.overlapAnchor) {
            yoff -= anchor.getHeight();
        }

        super.update(anchor, xoff, yoff, width, height);
    }

    private void setOverlapAnchor(boolean overlapAnchor) {
        if(BELOW_LOLLIPOP) {
            this.overlapAnchor = overlapAnchor;
        } else {
            PopupWindowCompat.setOverlapAnchor(this, overlapAnchor);
        }
    }

    static {
        BELOW_LOLLIPOP = Build.VERSION.SDK_INT < 21;
    }
}
