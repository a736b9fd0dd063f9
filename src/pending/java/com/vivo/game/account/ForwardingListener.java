/*
 * Watches touches on a host view and, once a drag leaves the host or a long press fires, hands the
 * rest of the gesture to a popup's list. onTouch switches modes on the forwarding flag. Before
 * forwarding starts, shouldStartForwarding tracks the gesture and posts delayed runnables. While
 * forwarding, forwardTouchEvent rewrites each event into list coordinates. Subclasses supply the
 * popup through getTouchTarget, which onForwardingStart shows and onForwardingStop dismisses.
 */
package com.vivo.game.account;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import androidx.annotation.RestrictTo;

@RestrictTo({RestrictTo.Scope.LIBRARY_GROUP_PREFIX})
public abstract class ForwardingListener implements View.OnTouchListener, View.OnAttachStateChangeListener {
    public int activePointerId;
    public Runnable disallowInterceptRunnable;
    public boolean forwarding;
    public final View hostView;

    public final int[] location = new int[2];
    public final int longPressDelay;
    public Runnable longPressRunnable;
    public final float touchSlop;
    public final int tapTimeout;

    public abstract PopupHolder getTouchTarget();

    @Override // android.view.View.OnAttachStateChangeListener
    public void onViewAttachedToWindow(View view) {
    }

    // longPressDelay is the mean of the long-press and tap timeouts; for example, 500 and 100 ms
    // give 300 ms.
    public ForwardingListener(View view) {
        this.hostView = view;
        view.setLongClickable(true);
        view.addOnAttachStateChangeListener(this);
        this.touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        int tapTimeout = ViewConfiguration.getTapTimeout();
        this.tapTimeout = tapTimeout;
        this.longPressDelay = (ViewConfiguration.getLongPressTimeout() + tapTimeout) / 2;
    }

    // Returns true even when there is no target, so forwarding begins; the next forwardTouchEvent
    // then finds no popup and forwarding ends.
    public boolean onForwardingStart() {
        PopupHolder touchTarget = getTouchTarget();
        if (touchTarget != null && !touchTarget.isShowing()) {
            touchTarget.show();
            return true;
        }
        return true;
    }

    // Returns true on every path, so onTouch turns forwarding off whenever forwardTouchEvent
    // declines.
    public boolean onForwardingStop() {
        PopupHolder touchTarget = getTouchTarget();
        if (touchTarget == null || !touchTarget.isShowing()) {
            return true;
        }
        touchTarget.dismiss();
        return true;
    }

    private void cancelPendingRunnables() {
        Runnable runnable = this.longPressRunnable;
        if (runnable != null) {
            this.hostView.removeCallbacks(runnable);
        }
        Runnable runnable2 = this.disallowInterceptRunnable;
        if (runnable2 != null) {
            this.hostView.removeCallbacks(runnable2);
        }
    }

    @Override // android.view.View.OnAttachStateChangeListener
    public void onViewDetachedFromWindow(View view) {
        // Resetting the flag and pointer id means a reattached view starts outside forwarding.
        this.forwarding = false;
        this.activePointerId = -1;
        Runnable runnable = this.disallowInterceptRunnable;
        if (runnable != null) {
            this.hostView.removeCallbacks(runnable);
        }
    }

    @Override // android.view.View.OnTouchListener
    public boolean onTouch(View view, MotionEvent motionEvent) {
        boolean z;
        boolean z2;
        boolean z3 = this.forwarding;
        if (z3) {
            if (!forwardTouchEvent(motionEvent) && onForwardingStop()) {
                z2 = false;
            } else {
                z2 = true;
            }
        } else {
            if (shouldStartForwarding(motionEvent) && onForwardingStart()) {
                z = true;
            } else {
                z = false;
            }
            // On entering forwarding, the host gets a synthetic ACTION_CANCEL so its own press
            // handling for this gesture stops.
            if (z) {
                long jUptimeMillis = SystemClock.uptimeMillis();
                MotionEvent motionEventObtain = MotionEvent.obtain(jUptimeMillis, jUptimeMillis, MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0);
                this.hostView.onTouchEvent(motionEventObtain);
                motionEventObtain.recycle();
            }
            z2 = z;
        }
        this.forwarding = z2;
        return z2 || z3;
    }

    private boolean shouldStartForwarding(MotionEvent motionEvent) {
        boolean z;
        View view = this.hostView;
        if (!view.isEnabled()) {
            return false;
        }
        // DOWN records the pointer and posts both runnables. UP and CANCEL remove the runnables.
        // MOVE starts forwarding only once the tracked pointer leaves the host by more than
        // touchSlop. Other actions return false.
        int actionMasked = motionEvent.getActionMasked();
        if (actionMasked != 0) {
            if (actionMasked != 1) {
                if (actionMasked == 2) {
                    int iFindPointerIndex = motionEvent.findPointerIndex(this.activePointerId);
                    // A pointer index below 0 means the tracked pointer is not in this event,
                    // which counts as not leaving.
                    if (iFindPointerIndex < 0 || isInsideView(view, motionEvent.getX(iFindPointerIndex), motionEvent.getY(iFindPointerIndex), this.touchSlop)) {
                        z = false;
                    } else {
                        z = true;
                    }
                    if (z) {
                        cancelPendingRunnables();
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        return true;
                    }
                    return false;
                }
                if (actionMasked != 3) {
                    return false;
                }
            }
            cancelPendingRunnables();
            return false;
        }
        this.activePointerId = motionEvent.getPointerId(0);
        if (this.disallowInterceptRunnable == null) {
            this.disallowInterceptRunnable = new DisallowInterceptRunnable();
        }
        view.postDelayed(this.disallowInterceptRunnable, this.tapTimeout);
        if (this.longPressRunnable == null) {
            this.longPressRunnable = new LongPressRunnable();
        }
        view.postDelayed(this.longPressRunnable, this.longPressDelay);
        return false;
    }

    // Coordinates are in the view's own frame, widened by the slop on every side. For example,
    // width 100 and slop 8 accept x from -8 up to, but not including, 108.
    public static boolean isInsideView(View view, float f, float f2, float f3) {
        float f4 = -f3;
        return f >= f4 && f2 >= f4 && f < ((float) (view.getRight() - view.getLeft())) + f3 && f2 < ((float) (view.getBottom() - view.getTop())) + f3;
    }

    // Acts only when the host is enabled and not long-clickable. It then shows the popup, cancels
    // the host's press and turns forwarding on directly.
    public void onLongPress() {
        cancelPendingRunnables();
        View view = this.hostView;
        if (view.isEnabled() && !view.isLongClickable()) {
            if (!onForwardingStart()) {
                return;
            }
            view.getParent().requestDisallowInterceptTouchEvent(true);
            long jUptimeMillis = SystemClock.uptimeMillis();
            MotionEvent motionEventObtain = MotionEvent.obtain(jUptimeMillis, jUptimeMillis, MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0);
            view.onTouchEvent(motionEventObtain);
            motionEventObtain.recycle();
            this.forwarding = true;
        }
    }

    private boolean forwardTouchEvent(MotionEvent motionEvent) {
        boolean z;
        View view = this.hostView;
        PopupHolder touchTarget = getTouchTarget();
        if (touchTarget == null || !touchTarget.isShowing()) {
            return false;
        }
        PopupListView listView = (PopupListView) touchTarget.getListView();
        if (listView == null || !listView.isShown()) {
            return false;
        }
        // A history-free copy is shifted from host to screen to list coordinates and recycled
        // afterwards, so the original event is untouched. Example: host at screen (40, 200), list
        // at (30, 260), touch (10, 5) becomes (20, -55).
        MotionEvent motionEventObtainNoHistory = MotionEvent.obtainNoHistory(motionEvent);
        toScreenCoords(view, motionEventObtainNoHistory);
        toViewCoords(listView, motionEventObtainNoHistory);
        boolean z2 = listView.onForwardedEvent(motionEventObtainNoHistory, this.activePointerId);
        motionEventObtainNoHistory.recycle();
        int actionMasked = motionEvent.getActionMasked();
        // Forwarding continues only while the list accepts events and the gesture has not ended
        // with UP or CANCEL.
        if (!z2 || actionMasked == MotionEvent.ACTION_UP || actionMasked == MotionEvent.ACTION_CANCEL) {
            z = false;
        } else {
            z = true;
        }
        return z;
    }

    private boolean toScreenCoords(View view, MotionEvent motionEvent) {
        // Both conversions share the location buffer. They run one after the other, so each
        // reading is used before the next overwrites it.
        int[] iArr = this.location;
        view.getLocationOnScreen(iArr);
        motionEvent.offsetLocation(iArr[0], iArr[1]);
        return true;
    }

    private boolean toViewCoords(View view, MotionEvent motionEvent) {
        int[] iArr = this.location;
        view.getLocationOnScreen(iArr);
        motionEvent.offsetLocation(-iArr[0], -iArr[1]);
        return true;
    }

    public class DisallowInterceptRunnable implements Runnable {
        @Override // java.lang.Runnable
        public void run() {
            // The parent may be null if the host was detached before the delay ran.
            ViewParent parent = ForwardingListener.this.hostView.getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
    }

    public class LongPressRunnable implements Runnable {
        @Override // java.lang.Runnable
        public void run() {
            ForwardingListener.this.onLongPress();
        }
    }
}
