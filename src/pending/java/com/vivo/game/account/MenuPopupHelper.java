/*
 * Builds and shows a menu popup anchored to a view, creating the concrete popup lazily and
 * discarding it on dismiss. getPopup picks a cascading or a standard popup from the display's
 * smallest side and copies the stored menu, anchor, callback, icon flag and gravity into it.
 * tryShow and tryShowAt show it only when an anchor is set, the latter placing it at offsets with
 * an epicenter; show and assertAnchor turn a missing anchor into an exception. The internal
 * dismiss listener clears the popup so the next show builds a fresh one with current settings.
 */
package com.vivo.game.account;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class MenuPopupHelper implements MenuHost {
    public static final int MIN_TOUCH_SIZE_DP = 48;
    public final Context context;
    public MenuPresenter.MenuPresenterCallback callback;
    public PopupWindow.OnDismissListener dismissListener;
    public boolean forceShowIcon;
    /**
     * Passed to each new popup and read by showPopup to decide the horizontal shift.
     */
    public int gravity = 8388611;
    /**
     * Registered on every popup this helper creates; routes its dismissal to onDismiss2.
     */
    public final PopupWindow.OnDismissListener internalDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            MenuPopupHelper.this.onDismiss2();
        }
    };
    public final MenuBuilder menu;
    public final boolean overflowOnly;
    public BaseMenuPopup popup;
    public final int popupStyleAttr;
    public final int popupStyleRes;
    public View anchorView;

    public MenuPopupHelper(@NonNull Context context, @NonNull MenuBuilder menu) {
        // With no anchor, setAnchorView must be called before showing, or show attempts fail.
        this(context, menu, (View)null, false, ResourceIds2.attr.popupMenuStyle, 0);
    }

    public MenuPopupHelper(@NonNull Context context, @NonNull MenuBuilder menu, @NonNull View anchorView) {
        this(context, menu, anchorView, false, ResourceIds2.attr.popupMenuStyle, 0);
    }

    public MenuPopupHelper(@NonNull Context context, @NonNull MenuBuilder menu, @NonNull View anchorView, boolean overflowOnly, @AttrResId int popupStyleAttr) {
        this(context, menu, anchorView, overflowOnly, popupStyleAttr, 0);
    }

    public MenuPopupHelper(@NonNull Context context, @NonNull MenuBuilder menu, @NonNull View anchorView, boolean overflowOnly, @AttrResId int popupStyleAttr, @StyleResId int popupStyleRes) {
        this.context = context;
        this.menu = menu;
        this.anchorView = anchorView;
        this.overflowOnly = overflowOnly;
        this.popupStyleAttr = popupStyleAttr;
        this.popupStyleRes = popupStyleRes;
    }

    public void setOnDismissListener(@NonNullParam PopupWindow.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * Stored only: a live popup keeps its old anchor, while showPopup's offset math already uses
     * the new view.
     */
    public void setAnchorView(@NonNull View anchor) {
        this.anchorView = anchor;
    }

    /**
     * Forwarded to a live popup at once and kept for popups created later.
     */
    public void setForceShowIcon(boolean forceShowIcon) {
        this.forceShowIcon = forceShowIcon;
        if (this.popup != null) {
            this.popup.setForceShowIcon(forceShowIcon);
        }

    }

    /**
     * Not pushed to a live popup; it reaches the next one created, though showPopup reads it for
     * its offset math right away.
     */
    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public int getGravity() {
        return this.gravity;
    }

    /**
     * Throws instead of returning false when no anchor is set; does nothing when already showing.
     */
    public void show(int x, int y) {
        if (!this.tryShowAt(x, y)) {
            throw new IllegalStateException("MenuPopupHelper cannot be used without an anchor");
        }
    }

    @Override
    public void setMenu(@NonNullParam MenuPresenter.MenuPresenterCallback cb) {
        this.setPresenterCallback(cb);
    }

    public void setPresenterCallback(@NonNullParam MenuPresenter.MenuPresenterCallback cb) {
        this.callback = cb;
        if (this.popup != null) {
            this.popup.setCallback(cb);
        }

    }

    /**
     * Creates the popup if none exists, without showing it.
     */
    public ListView getListView() {
        return this.getPopup().getListView();
    }

    @NonNull
    private BaseMenuPopup createPopup() {
        WindowManager windowManager = (WindowManager)this.context.getSystemService("window");
        Display display = windowManager.getDefaultDisplay();
        Point point = new Point();
        // Uses getRealSize from API 17 and getSize on older levels.
        if (Build.VERSION.SDK_INT >= 17) {
            display.getRealSize(point);
        } else {
            display.getSize(point);
        }

        int smallestWidth = Math.min(point.x, point.y);
        int minSmallestWidthCascading = this.context.getResources().getDimensionPixelSize(ResourceIds2.dimen.abc_cascading_menus_min_smallest_width);
        // Example: a 1080x1920 display has smallest side 1080 px and cascades only when that is at
        // least the dimension resource's pixel size.
        boolean enableCascadingSubmenus = smallestWidth >= minSmallestWidthCascading;
        Object result;
        if (enableCascadingSubmenus) {
            result = new CascadingMenuPopup(this.context, this.anchorView, this.popupStyleAttr, this.popupStyleRes, this.overflowOnly);
        } else {
            result = new StandardMenuPopup(this.context, this.menu, this.anchorView, this.popupStyleAttr, this.popupStyleRes, this.overflowOnly);
        }

        ((BaseMenuPopup)result).setMenu(this.menu);
        ((BaseMenuPopup)result).setOnDismissListener(this.internalDismissListener);
        ((BaseMenuPopup)result).setAnchorView(this.anchorView);
        ((BaseMenuPopup)result).setCallback(this.callback);
        ((BaseMenuPopup)result).setForceShowIcon(this.forceShowIcon);
        ((BaseMenuPopup)result).setGravity(this.gravity);
        // Each new popup has now received the menu, dismiss listener, anchor, callback, icon flag
        // and gravity; the cascading constructor takes no menu, so the setMenu call is what gives
        // it one.
        return (BaseMenuPopup)result;
    }

    /**
     * Returns true without re-showing if already visible and false only when no anchor is set;
     * shows without offsets and without overlapping the anchor.
     */
    public boolean tryShow() {
        if (this.isShowing()) {
            return true;
        } else if (this.anchorView == null) {
            return false;
        } else {
            this.showPopup(0, 0, false, false);
            return true;
        }
    }

    public void assertAnchor() {
        if (!this.tryShow()) {
            throw new IllegalStateException("MenuPopupHelper cannot be used without an anchor");
        }
    }

    /**
     * With useOffsets false, offsets and epicenter are left untouched; the last flag is passed on
     * as the overlap-anchor setting.
     */
    private void showPopup(int xOffset, int yOffset, boolean useOffsets, boolean optional) {
        BaseMenuPopup popup = this.getPopup();
        popup.setOverlapAnchor(optional);
        if (useOffsets) {
            int hgravity = GravityHelper.getAbsoluteGravity(this.gravity, ViewHelper.getLayoutDirection(this.anchorView));
            // When the low three bits of the layout-resolved gravity equal 5, x shifts left by the
            // anchor width: xOffset 50 with a 200 px anchor becomes -150, and the epicenter
            // centers there too.
            if ((hgravity & 7) == 5) {
                xOffset -= this.anchorView.getWidth();
            }

            popup.setHorizontalOffset(xOffset);
            popup.setVerticalOffset(yOffset);
            // Half of 48 dp in pixels: at density 3 that is 72, giving a 144 px square around the
            // offset point.
            int halfSize = (int)((float)48 * this.context.getResources().getDisplayMetrics().density / 2.0F);
            popup.setEpicenterBounds(new Rect(xOffset - halfSize, yOffset - halfSize, xOffset + halfSize, yOffset + halfSize));
        }

        popup.show();
    }

    @Override
    public void dismiss() {
        // A no-op when nothing is showing.
        if (this.isShowing()) {
            this.popup.dismiss();
        }
    }

    public void onDismiss2() {
        // Clearing the reference makes isShowing false and makes getPopup build a new popup next
        // time.
        this.popup = null;
        if (this.dismissListener != null) {
            this.dismissListener.onDismiss();
        }

    }

    /**
     * Like tryShow, but with offsets, epicenter and overlap of the anchor turned on.
     */
    public boolean tryShowAt(int xOffset, int yOffset) {
        if (this.isShowing()) {
            return true;
        } else if (this.anchorView == null) {
            return false;
        } else {
            this.showPopup(xOffset, yOffset, true, true);
            return true;
        }
    }

    public boolean isShowing() {
        return this.popup != null && this.popup.isShowing();
    }

    @NonNull
    public BaseMenuPopup getPopup() {
        if (this.popup == null) {
            this.popup = this.createPopup();
        }

        return this.popup;
    }
}
