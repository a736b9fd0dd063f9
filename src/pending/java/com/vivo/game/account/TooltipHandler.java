package com.vivo.game.account;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.accessibility.AccessibilityManager;

import androidx.annotation.RestrictTo;

/**
 * Shows a tooltip popup for a view on long click or hover.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class TooltipHandler implements View.OnLongClickListener, View.OnHoverListener,
    View.OnAttachStateChangeListener {

    public static final String TAG = "TooltipCompatHandler";

    public static final long LONG_SHOW_DELAY = 3000L; // 3 seconds

    public static final long HOVER_HIDE_DELAY = 15000L; // 15 seconds

    public static final long SHORT_SHOW_DELAY = 2500L; // 2.5 seconds

    /**
     * visibleHandler holds the single handler with a scheduled show. pendingHandler holds the
     * single handler whose popup is on screen.
     */
    public static TooltipHandler visibleHandler;
    public static TooltipHandler pendingHandler;

    public final View anchorView;
    public final CharSequence tooltipText;
    public final int touchSlop;

    public TooltipPopup popup;

    public int anchorX;
    public int anchorY;
    public boolean fromTouch;

    public final Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            show(false);
        }
    };

    public final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    /**
     * Set the tooltip text of the specified view.
     *
     * @param view The target view on which a listener will be added/updated.
     * @param tooltipText The tooltip text to set or null to remove existing tooltip
     *                    OnHoverListener/OnLongClickListener and hide the active tooltip.
     */
    public static void setTooltipText(View view, CharSequence tooltipText) {
        // This only cancels a scheduled show. A visible popup is hidden below when the text is
        // empty.
        if (visibleHandler != null && visibleHandler.anchorView == view) {
            // Cancel a scheduled show for this view.
            setActiveHandler(null);
        }

        if (TextUtils.isEmpty(tooltipText)) {
            if (pendingHandler != null && pendingHandler.anchorView == view) {
                pendingHandler.hide();
            }

            // Button with empty tooltip, remove the tooltip interactions.
            view.setOnLongClickListener(null);
            view.setLongClickable(false);
            view.setOnHoverListener(null);
        } else {
            // The handler registers itself as the view's listeners, which keep it reachable.
            new TooltipHandler(view, tooltipText);
        }
    }

    public TooltipHandler(View anchor, CharSequence tooltipText) {
        anchorView = anchor;
        this.tooltipText = tooltipText;
        touchSlop = TouchSlopHelper.getScaledTouchSlop(ViewConfiguration.get(anchorView.getContext()));
        resetAnchor();

        anchorView.setOnLongClickListener(this);
        anchorView.setOnHoverListener(this);
    }

    private void cancelPendingShow() {
        anchorView.removeCallbacks(showRunnable);
    }

    private void scheduleLongPress() {
        final long timeout = ViewConfiguration.getLongPressTimeout();
        anchorView.postDelayed(showRunnable, timeout);
    }

    private void resetAnchor() {
        // MAX_VALUE makes the next hover move count as beyond the slop for non-negative
        // coordinates, so a show gets scheduled.
        anchorX = Integer.MAX_VALUE;
        anchorY = Integer.MAX_VALUE;
    }

    /**
     * Determines if the tooltip popup should be shown/hidden/kept,
     * and perform the appropriate action.
     */
    @Override
    public boolean onHover(View view, MotionEvent event) {
        if (popup != null && fromTouch) {
            // Ignore hover events while a touch-triggered tooltip is shown.
            return false;
        }

        // Ignore tooltips while an accessibility touch exploration is active.
        final AccessibilityManager manager = (AccessibilityManager)
                anchorView.getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (manager.isEnabled() && manager.isTouchExplorationEnabled()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_HOVER_MOVE:
                // Each move past the slop restarts the long-press delay. Smaller jitter leaves the
                // scheduled show alone.
                if (anchorView.isEnabled() && popup == null && hasMovedBeyondSlop(event)) {
                    // Schedule a delayed long-press (unless cancelled on exit).
                    setActiveHandler(this);
                }
                break;

            case MotionEvent.ACTION_HOVER_EXIT:
                resetAnchor();
                hide();
                break;

            default:
                break;
        }

        return false;
    }

    /**
     * Shows the tooltip anchored at the center of the view.
     */
    @Override
    public boolean onLongClick(View view) {
        anchorX = view.getWidth() / 2;
        anchorY = view.getHeight() / 2;
        show(true);
        // Returning true consumes the long click.
        return true;
    }

    @Override
    public void onViewAttachedToWindow(View view) {
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        hide();
    }

    public void show(boolean fromTouch) {
        // No popup is shown for a detached anchor.
        if (!ViewCompat.isAttachedToWindow(anchorView)) {
            return;
        }

        // Cancel any scheduled show.
        setActiveHandler(null);

        if (pendingHandler != null) {
            // Hide the tooltip currently shown.
            pendingHandler.hide();
        }

        pendingHandler = this;
        this.fromTouch = fromTouch;

        popup = new TooltipPopup(anchorView.getContext());
        popup.show(anchorView, anchorX, anchorY, this.fromTouch, tooltipText);
        // Detaching the anchor then hides the popup. The listener is removed again in hide.
        anchorView.addOnAttachStateChangeListener(this);

        // Example with a 500 ms long-press timeout: touch hides after 2500 ms, low profile after
        // 3000 - 500 = 2500 ms, and other hovers after 15000 - 500 = 14500 ms.
        final long timeout;
        if (this.fromTouch) {
            timeout = SHORT_SHOW_DELAY;
        } else if ((ViewCompat.getWindowSystemUiVisibility(anchorView) & View.SYSTEM_UI_FLAG_LOW_PROFILE)
                == View.SYSTEM_UI_FLAG_LOW_PROFILE) {
            // Low-profile mode uses the shorter hide delay.
            final long longTimeout = LONG_SHOW_DELAY - ViewConfiguration.getLongPressTimeout();
            timeout = longTimeout;
        } else {
            final long longTimeout = HOVER_HIDE_DELAY - ViewConfiguration.getLongPressTimeout();
            timeout = longTimeout;
        }
        // Clears any earlier hide so only one is pending.
        anchorView.removeCallbacks(hideRunnable);
        anchorView.postDelayed(hideRunnable, timeout);
    }

    public void hide() {
        // Tears down the popup only if this handler owns it. Otherwise it just cancels its own
        // scheduled show and hide.
        if (pendingHandler == this) {
            pendingHandler = null;
            if (popup != null) {
                popup.hide();
                popup = null;

                // Allow the pending anchor to be updated.
                resetAnchor();
                anchorView.removeOnAttachStateChangeListener(this);
            } else {
                Log.e(TAG, "sActiveHandler.mPopup == null");
            }
        }
        if (visibleHandler == this) {
            setActiveHandler(null);
        }
        anchorView.removeCallbacks(hideRunnable);
    }

    /**
     * Cancels the previous handler's scheduled show before scheduling the new one. A null handler
     * only cancels.
     */
    public static void setActiveHandler(TooltipHandler handler) {
        if (visibleHandler != null) {
            visibleHandler.cancelPendingShow();
        }
        visibleHandler = handler;
        if (visibleHandler != null) {
            visibleHandler.scheduleLongPress();
        }
    }

    /**
     * Determine if the new anchor location has moved more than the touch
     * slop threshold from the previous anchor.
     *
     * @param event The motion event containing the new anchor location.
     * @return True if the anchor moved more than the touch jitter threshold.
     */
    private boolean hasMovedBeyondSlop(MotionEvent event) {
        final int newAnchorX = (int) event.getX();
        final int newAnchorY = (int) event.getY();
        // The anchor moves only when the slop is exceeded, so slow drift below the slop never
        // reschedules.
        if (Math.abs(newAnchorX - anchorX) > touchSlop
                || Math.abs(newAnchorY - anchorY) > touchSlop) {
            anchorX = newAnchorX;
            anchorY = newAnchorY;
            return true;
        }
        return false;
    }
}
