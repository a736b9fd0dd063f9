/*
 * A motion keyframe that watches a progress position, or whether a view overlaps another view. On
 * each crossing it fires the parent MotionLayout's trigger and calls named no-argument methods on
 * the view or on a receiver view. Loader turns XML attributes into the threshold, slack, ids and
 * method names. onTrigger runs repeatedly and carries state between calls: lastPosition, three
 * armed flags, the found collision view and the resolved Method objects.
 */
package com.vivo.game.account;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.motion.widget.MotionLayout;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;

public class KeyTrigger extends KeyFrame {
    /**
     * Position from the previous onTrigger call; it starts at 0, so the first call tests for a
     * crossing between 0 and the current position.
     */
    public float lastPosition;
    /**
     * Resolved by name on the first firing and reused afterwards, so later calls skip the
     * reflection lookup even if viewToTrigger changes.
     */
    public Method crossMethod;
    public Method negativeCrossMethod;
    public Method positiveCrossMethod;
    public String crossMethodName = null;
    public String negativeCrossMethodName = null;
    public String positiveCrossMethodName = null;
    /**
     * Threshold in progress units, set from framePosition. While it stays NaN, every product and
     * distance involving it is NaN, so no position crossing fires and a disarmed flag never
     * re-arms.
     */
    public float triggerPosition = Float.NaN;
    /**
     * Each armed flag lets its event fire once; firing clears the flag, and only the re-arm rules
     * in onTrigger set it again.
     */
    public boolean negativeCrossArmed = true;
    public boolean positiveCrossArmed = true;
    public boolean crossArmed = true;
    public static final int KEY_TYPE = 5;
    /**
     * Hysteresis band: after an event fires, the position must move farther than this from
     * triggerPosition before the same event can fire again.
     */
    public float triggerSlack = 0.1f;
    public int triggerId = UNSET;
    public int triggerReceiver = UNSET;
    /**
     * Id of a view to test for overlap; when set, onTrigger switches from position crossing to
     * overlap testing.
     */
    public int triggerOnCollision = UNSET;
    public View collisionView = null;
    /**
     * When true, bounds are mapped through each view's transform matrix before the overlap test.
     */
    public boolean postLayoutCollision = false;
    public static final String TAG = "KeyTrigger";
    /**
     * Scratch rectangles that are refilled on every collision check instead of being allocated on
     * each call.
     */
    public RectF triggerRect = new RectF();
    public RectF viewRect = new RectF();

    public int getFrameIndex() {
        return frameIndex;
    }

    public int frameIndex = -1;

    public KeyTrigger() {
        mType = KEY_TYPE;
        mCustom = new HashMap<>();
    }

    @Override
    public void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, LayoutResources.styleable.KeyTrigger);
        Loader.loadAttributes(this, a, context);
    }

    @Override
    public void setValue(String tag, Object value) {
    }

    @Override
    public void addValues(HashMap<String, CustomAttribute> addCustom) {
    }

    @Override
    public void addNames(HashSet<String> names) {
    }

    public static class Loader {
        public static final int ATTR_ON_NEGATIVE_CROSS = 1;
        public static final int ATTR_ON_POSITIVE_CROSS = 2;
        public static final int ATTR_ON_CROSS = 4;
        public static final int ATTR_TRIGGER_SLACK = 5;
        public static final int ATTR_TRIGGER_ID = 6;
        public static final int ATTR_MOTION_TARGET = 7;
        public static final int ATTR_FRAME_POSITION = 8;
        public static final int ATTR_TRIGGER_ON_COLLISION = 9;
        public static final int ATTR_POST_LAYOUT_COLLISION = 10;
        public static final int ATTR_TRIGGER_RECEIVER = 11;

        /**
         * Maps a styleable index to one of the local codes above; an index not appended here reads
         * as 0 and lands in the default branch.
         */
        public static SparseIntArray ATTR_MAP = new SparseIntArray();

        static {
            ATTR_MAP.append(LayoutResources.styleable.KeyTrigger_framePosition, ATTR_FRAME_POSITION);
            ATTR_MAP.append(LayoutResources.styleable.KeyTrigger_onCross, ATTR_ON_CROSS);
            ATTR_MAP.append(LayoutResources.styleable.KeyTrigger_onNegativeCross, ATTR_ON_NEGATIVE_CROSS);
            ATTR_MAP.append(LayoutResources.styleable.KeyTrigger_onPositiveCross, ATTR_ON_POSITIVE_CROSS);
            ATTR_MAP.append(LayoutResources.styleable.KeyTrigger_motionTarget, ATTR_MOTION_TARGET);
            ATTR_MAP.append(LayoutResources.styleable.KeyTrigger_triggerId, ATTR_TRIGGER_ID);
            ATTR_MAP.append(LayoutResources.styleable.KeyTrigger_triggerSlack, ATTR_TRIGGER_SLACK);
            ATTR_MAP.append(LayoutResources.styleable.KeyTrigger_motion_triggerOnCollision, ATTR_TRIGGER_ON_COLLISION);
            ATTR_MAP.append(LayoutResources.styleable.KeyTrigger_motion_postLayoutCollision, ATTR_POST_LAYOUT_COLLISION);
            ATTR_MAP.append(LayoutResources.styleable.KeyTrigger_triggerReceiver, ATTR_TRIGGER_RECEIVER);
        }

        public static void loadAttributes(KeyTrigger c, TypedArray a, Context context) {
            // Walks only the attributes actually present in the TypedArray, so absent ones keep
            // the field defaults.
            final int N = a.getIndexCount();
            for (int i = 0; i < N; i++) {
                int attr = a.getIndex(i);
                switch (ATTR_MAP.get(attr)) {
                    case ATTR_FRAME_POSITION:
                        c.mFramePosition = a.getInteger(attr, c.mFramePosition);
                        // Half a unit is added before scaling to 0..1, so framePosition 50 gives
                        // (50 + 0.5) / 100 = 0.505.
                        c.triggerPosition = (c.mFramePosition + .5f) / 100.0f;


                        break;
                    case ATTR_ON_CROSS:
                        c.crossMethodName = a.getString(attr);
                        break;
                    case ATTR_ON_NEGATIVE_CROSS:
                        c.negativeCrossMethodName = a.getString(attr);
                        break;
                    case ATTR_ON_POSITIVE_CROSS:
                        c.positiveCrossMethodName = a.getString(attr);
                        break;
                    case ATTR_MOTION_TARGET:
                        // When MotionLayout.O00Oo0o is true, a resource id is tried first, and the
                        // raw string is kept as mTargetRegex only when that yields -1; otherwise
                        // the attribute's value type decides between a regex string and a resource
                        // id.
                        if (MotionLayout.O00Oo0o) {
                            c.mPosition = a.getResourceId(attr, c.mPosition);
                            if (c.mPosition == -1) {
                                c.mTargetRegex = a.getString(attr);
                            }
                        } else {
                            if (a.peekValue(attr).type == TypedValue.TYPE_STRING) {
                                c.mTargetRegex = a.getString(attr);
                            } else {
                                c.mPosition = a.getResourceId(attr, c.mPosition);
                            }
                        }
                        break;
                    case ATTR_TRIGGER_ON_COLLISION:
                        c.triggerOnCollision = a.getResourceId(attr, c.triggerOnCollision);
                        break;
                    case ATTR_POST_LAYOUT_COLLISION:
                        c.postLayoutCollision = a.getBoolean(attr, c.postLayoutCollision);
                        break;
                    case ATTR_TRIGGER_ID:
                        c.triggerId = a.getResourceId(attr, c.triggerId);
                        break;
                    case ATTR_TRIGGER_SLACK:
                        c.triggerSlack = a.getFloat(attr, c.triggerSlack);
                        break;
                    case ATTR_TRIGGER_RECEIVER:
                        c.triggerReceiver = a.getResourceId(attr, c.triggerReceiver);
                        break;
                    default:
                        // Logs the styleable index in hex together with its mapped code, which is
                        // 0 for an unmapped index.
                        Log.e(TAG, "unused attribute 0x" + Integer.toHexString(attr) + "   " + ATTR_MAP.get(attr));
                }

            }

        }
    }

    /**
     * Fills r with v's layout bounds in its parent's coordinates; with post set, the view's matrix
     * maps the rectangle so it bounds the view after translation, scale or rotation.
     */
    private void getViewBounds(RectF r, View v, boolean post) {
        r.top = v.getTop();
        r.bottom = v.getBottom();
        r.left = v.getLeft();
        r.right = v.getRight();
        if (post) {
            v.getMatrix().mapRect(r);
        }
    }

    public void onTrigger(float position, View view) {
        boolean positive_cross = false;
        boolean negative_cross = false;
        boolean cross = false;
        if (triggerOnCollision != UNSET) {

            // Searched for under the view's parent on first use and cached for every later call.
            if (collisionView == null) {
                ViewGroup parent = (ViewGroup) view.getParent();
                collisionView = parent.findViewById(triggerOnCollision);
            }
            getViewBounds(triggerRect, collisionView, postLayoutCollision);
            getViewBounds(viewRect, view, postLayoutCollision);

            // RectF.intersect overwrites triggerRect with the overlap when it returns true, which
            // does no harm because both rectangles are refilled on the next call. Entering overlap
            // fires cross and positive, and leaving fires cross again and negative. Because
            // negativeCrossArmed starts true, a first call with no overlap fires negative at once.
            if (triggerRect.intersect(viewRect)) {
                if (crossArmed) {
                    crossArmed = false;
                    cross = true;
                }
                if (positiveCrossArmed) {
                    positiveCrossArmed = false;
                    positive_cross = true;
                }
                negativeCrossArmed = true;
            } else {
                if (!crossArmed) {
                    crossArmed = true;
                    cross = true;
                }
                if (negativeCrossArmed) {
                    negativeCrossArmed = false;
                    negative_cross = true;
                }
                positiveCrossArmed = true;
            }
        } else {
            if (negativeCrossArmed) {
                // A negative product means the last and current positions lie on opposite sides of
                // the threshold, and landing exactly on it gives 0 and fires nothing. For example,
                // trigger 0.505, last 0.52 and now 0.49 give (-0.015)(0.015) < 0 with the position
                // below, so negative fires.
                if ((position - triggerPosition) * (lastPosition - triggerPosition) < 0) {
                    // crossed the trigger point and is now below it
                    if ((position - triggerPosition) < 0) {
                        negativeCrossArmed = false;
                        negative_cross = true;
                    }
                }
            } else { // re-arm once the position is farther than the slack from the trigger point
                // Re-arming happens on a later call than the firing and never fires in that same
                // call. For example, slack 0.1 around trigger 0.505 re-arms only below 0.405 or
                // above 0.605.
                if (Math.abs(position - triggerPosition) > triggerSlack) {
                    negativeCrossArmed = true;
                }
            }

            if (positiveCrossArmed) {
                if ((position - triggerPosition) * (lastPosition - triggerPosition) < 0) {
                    // crossed the trigger point and is now above it
                    if ((position - triggerPosition) > 0) {
                        positiveCrossArmed = false;
                        positive_cross = true;
                    }
                }
            } else { // re-arm once the position is farther than the slack from the trigger point
                if (Math.abs(position - triggerPosition) > triggerSlack) {
                    positiveCrossArmed = true;
                }
            }

            if (crossArmed) {
                // crossed the trigger point in either direction
                if ((position - triggerPosition) * (lastPosition - triggerPosition) < 0) {
                    // Cross fires on a crossing in either direction, then needs the same
                    // slack-based re-arm as the one-way events.
                    crossArmed = false;
                    cross = true;
                }
            } else { // re-arm once the position is farther than the slack from the trigger point
                if (Math.abs(position - triggerPosition) > triggerSlack) {
                    crossArmed = true;
                }
            }
        }
        // Stored before any method is invoked, so the next call measures crossings from this
        // position.
        lastPosition = position;
        // Any of the three events fires the parent's trigger once, with positive_cross giving the
        // direction; the parent is cast to MotionLayout.
        if (negative_cross || positive_cross || cross) {
            ((MotionLayout) view.getParent()).fireTrigger(triggerId, positive_cross, position);
        }

        View viewToTrigger = view;
        // The receiver is looked up through the parent on every call, not cached like
        // collisionView.
        if (triggerReceiver != UNSET) {
            viewToTrigger = ((MotionLayout) view.getParent()).findViewById(triggerReceiver);
        }

        if (negative_cross && negativeCrossMethodName != null) {
            // getMethod finds only public methods with no parameters, including inherited ones.
            if (negativeCrossMethod == null) {
                try {
                    negativeCrossMethod = viewToTrigger.getClass().getMethod(negativeCrossMethodName);
                } catch (NoSuchMethodException e) {
                    Log.e(TAG, "Could not find method \"" + negativeCrossMethodName + "\"" + "on class " + viewToTrigger.getClass().getSimpleName() + " " + ViewUtils.describe(viewToTrigger));
                }
            }

            try {
                // If the lookup above failed, the field is still null, so invoke throws and the
                // catch logs it; the lookup is tried again at the next firing.
                negativeCrossMethod.invoke(viewToTrigger);
            } catch (Exception e) {
                Log.e(TAG, "Exception in call \"" + negativeCrossMethodName + "\"" + "on class " + viewToTrigger.getClass().getSimpleName() + " " + ViewUtils.describe(viewToTrigger));
            }
        }
        if (positive_cross && positiveCrossMethodName != null) {
            if (positiveCrossMethod == null) {
                try {
                    positiveCrossMethod = viewToTrigger.getClass().getMethod(positiveCrossMethodName);
                } catch (NoSuchMethodException e) {
                    Log.e(TAG, "Could not find method \"" + positiveCrossMethodName + "\"" + "on class " + viewToTrigger.getClass().getSimpleName() + " " + ViewUtils.describe(viewToTrigger));
                }
            }

            try {
                positiveCrossMethod.invoke(viewToTrigger);
            } catch (Exception e) {
                Log.e(TAG, "Exception in call \"" + positiveCrossMethodName + "\"" + "on class " + viewToTrigger.getClass().getSimpleName() + " " + ViewUtils.describe(viewToTrigger));
            }
        }
        // Methods are called in the order negative, positive, cross, so entering a collision runs
        // the positive method before the cross method.
        if (cross && crossMethodName != null) {

            if (crossMethod == null) {
                try {
                    crossMethod = viewToTrigger.getClass().getMethod(crossMethodName);
                } catch (NoSuchMethodException e) {
                    Log.e(TAG, "Could not find method \"" + crossMethodName + "\"" + "on class " + viewToTrigger.getClass().getSimpleName() + " " + ViewUtils.describe(viewToTrigger));
                }
            }

            try {
                crossMethod.invoke(viewToTrigger);
            } catch (Exception e) {
                Log.e(TAG, "Exception in call \"" + crossMethodName + "\"" + "on class " + viewToTrigger.getClass().getSimpleName() + " " + ViewUtils.describe(viewToTrigger));
            }
        }

    }

    /**
     * Holds the same text as TAG, which is the tag this class logs with.
     */
    public static final String LOG_TAG = "KeyTrigger";
}
