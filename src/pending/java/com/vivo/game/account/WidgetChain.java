/*
 * Gathers measurements for a chain of constraint-solver widgets linked through their anchors in
 * one orientation. define walks the chain once from mFirst, counting widgets and summing sizes,
 * margins and weights. The walk also records the first and last visible and match-constraint
 * widgets and links widgets through per-orientation pointer arrays. Results are read through the
 * getters after define; mOptimized makes later define calls return without walking again.
 */
package com.vivo.game.account;

import androidx.constraintlayout.solver.widgets.ConstraintAnchor;
import androidx.constraintlayout.solver.widgets.ConstraintWidget;

import java.util.ArrayList;

public class WidgetChain {
    public ConstraintWidget mFirst;
    public ArrayList<ConstraintWidget> mMatchConstraintsChainedWidgets;
    public boolean mIsWrapable;
    public int mOrientation;
    public int mVisibleWidgets;
    public int mVisibleCount;
    public int mNonVisibleCount;
    public float mTotalWeight = 0;
    public int mTotalSizeWithMargins;
    public int mTotalSize;
    public boolean mOptimized;
    public ConstraintWidget mFirstVisibleWidget;
    public ConstraintWidget mLastVisibleWidget;
    public ConstraintWidget mFirstMatchConstraintWidget;
    public ConstraintWidget mLastMatchConstraintWidget;
    public ConstraintWidget mLastNonVisibleWidget;
    public ConstraintWidget mHead;
    public boolean mIsWrapContent = false;
    public boolean mHasFixedDimension;
    public boolean mHasFixedStart;
    public boolean mIsMatchConstrained;
    public boolean mHasMatchConstraintWidgets;

    public WidgetChain(ConstraintWidget widget, int orientation, boolean wrapped) {
        mFirst = widget;
        mOrientation = orientation;
        mIsWrapContent = wrapped;
    }

    /**
     * A widget qualifies when O000OOo() is not 8, its O000Oo0o entry for the orientation is
     * MATCH_CONSTRAINT, and its O0000oO0 entry is 0 or 3; the value 2 accepted in measureChain
     * does not qualify here.
     */
    public static boolean isMatchConstraintWidget(ConstraintWidget widget, int orientation) {
        // visibility 8 means the widget is gone
        if (widget.O000OOo() != 8 &&
                widget.O000Oo0o[orientation] == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT
                && (widget.O0000oO0[orientation] == 0
                || widget.O0000oO0[orientation] == 3)) {
            return true;
        }
        return false;
    }

    // Walks the chain from mFirst, linking its widgets and collecting sizes, margins and weights.
    private void measureChain() {
        // Orientation 0 uses anchor slots 0 and 1 and orientation 1 uses slots 2 and 3; the walk
        // reads margins from both slots and finds the next widget through the second.
        int anchor = mOrientation * 2;
        ConstraintWidget current = mFirst;
        ConstraintWidget last = current;
        boolean done = false;

        mIsWrapable = true;

        while (!done) {
            // Counts every widget, including those where O000OOo() is 8, while mNonVisibleCount
            // counts only the others: a three-widget chain with one such widget ends with 3 and 2.
            mVisibleCount++;
            // Both link slots are cleared first because the walk only rewrites links it reaches;
            // the last widget's O000oo entry would otherwise keep an old value.
            current.O000oo[mOrientation] = null;
            current.O000oo0o[mOrientation] = null;
            if (current.O000OOo() != 8) {
                mNonVisibleCount++;
                // Size is added only for widgets whose O00000Oo behaviour is not MATCH_CONSTRAINT,
                // while both margins go into both totals, so mTotalSize holds margins only.
                if (current.O00000Oo(mOrientation) != ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
                    mTotalSizeWithMargins += current.O00000o0(mOrientation);
                }
                mTotalSizeWithMargins += current.O000Oo00[anchor].O00000o0()
                        + current.O000Oo00[anchor + 1].O00000o0();
                mTotalSize += current.O000Oo00[anchor].O00000o0()
                        + current.O000Oo00[anchor + 1].O00000o0();

                if (mFirstVisibleWidget == null) {
                    mFirstVisibleWidget = current;
                }
                mLastVisibleWidget = current;
                if (current.O000Oo0o[mOrientation] == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
                    // Values 0, 3 and 2 count toward mVisibleWidgets and the weight sum (positive
                    // weights only), but only widgets passing isMatchConstraintWidget join
                    // mMatchConstraintsChainedWidgets.
                    if (current.O0000oO0[mOrientation] == 0
                            || current.O0000oO0[mOrientation] == 3
                            || current.O0000oO0[mOrientation] == 2) {

                        mVisibleWidgets++;
                        if (current.O000oo0O[mOrientation] > 0) {
                            mTotalWeight += current.O000oo0O[mOrientation];
                        }

                        if (isMatchConstraintWidget(current, mOrientation)) {
                            // A negative weight sets mHasFixedStart and a zero or positive one
                            // sets mHasFixedDimension; mIsMatchConstrained at the end needs both.
                            if (current.O000oo0O[mOrientation] < 0) {
                                mHasFixedStart = true;
                            } else {
                                mHasFixedDimension = true;
                            }
                            if (mMatchConstraintsChainedWidgets == null) {
                                mMatchConstraintsChainedWidgets = new ArrayList<>();
                            }
                            mMatchConstraintsChainedWidgets.add(current);
                        }
                        if (mFirstMatchConstraintWidget == null) {
                            mFirstMatchConstraintWidget = current;
                        }
                        // Links match-constraint widgets to each other in chain order through the
                        // O000oo0o slot, separately from the full-chain links in O000oo.
                        if (mLastMatchConstraintWidget != null) {
                            mLastMatchConstraintWidget.O000oo0o[mOrientation] = current;
                        }
                        mLastMatchConstraintWidget = current;
                    }
                    // A non-zero value in either of the orientation's checks clears mIsWrapable,
                    // and nothing in the walk sets it back to true.
                    if (mOrientation == 0) {
                        if (current.O0000o0o != 0) {
                            mIsWrapable = false;
                        } else if (current.O0000oO != 0 || current.O0000oOO != 0) {
                            mIsWrapable = false;
                        }
                    } else {
                        if (current.O0000o != 0) {
                            mIsWrapable = false;
                        } else if (current.O0000oo0 != 0 || current.O0000oo != 0) {
                            mIsWrapable = false;
                        }
                    }

                    if (current.O000OoOO != 0.0f) {
                        mIsWrapable = false;
                        mHasMatchConstraintWidgets = true;
                    }
                }

            }
            // On the first pass last and current are the same widget, so no self-link is written.
            if (last != current) {
                last.O000oo[mOrientation] = current;
            }
            ConstraintAnchor next = current.O000Oo00[anchor + 1].O00000oo;
            if (next != null) {
                ConstraintWidget nextWidget = next.O00000o;
                // The next widget is followed only if its own start anchor points back at current;
                // a one-way connection ends the chain here.
                if (nextWidget.O000Oo00[anchor].O00000oo != null
                        && nextWidget.O000Oo00[anchor].O00000oo.O00000o == current) {
                } else {
                    nextWidget = null;
                }
                if (nextWidget != null) {
                    last = current;
                    current = nextWidget;
                    continue;
                }
            }
            done = true;
        }

        // The outer margins are removed: two widgets of size 100 with margin 8 on each side sum to
        // 232, and removing the first start margin and the last end margin gives 216.
        if (mFirstVisibleWidget != null) {
            mTotalSizeWithMargins -= mFirstVisibleWidget.O000Oo00[anchor].O00000o0();
        }
        if (mLastVisibleWidget != null) {
            mTotalSizeWithMargins -= mLastVisibleWidget.O000Oo00[anchor + 1].O00000o0();
        }

        // current is the last widget reached, whatever its O000OOo value; it becomes mHead only
        // for orientation 0 with the wrap flag set.
        mLastNonVisibleWidget = current;
        if (mOrientation == 0 && mIsWrapContent) {
            mHead = mLastNonVisibleWidget;
        } else {
            mHead = mFirst;
        }
        mIsMatchConstrained = mHasFixedDimension && mHasFixedStart;
    }

    public ConstraintWidget getFirst() {
        return mFirst;
    }

    public ConstraintWidget getFirstVisibleWidget() {
        return mFirstVisibleWidget;
    }

    public ConstraintWidget getLastVisibleWidget() {
        return mLastVisibleWidget;
    }

    public ConstraintWidget getLastNonVisibleWidget() {
        return mLastNonVisibleWidget;
    }

    public ConstraintWidget getHead() {
        return mHead;
    }

    public ConstraintWidget getFirstMatchConstraintWidget() {
        return mFirstMatchConstraintWidget;
    }

    public ConstraintWidget getLastMatchConstraintWidget() {
        return mLastMatchConstraintWidget;
    }

    public float getTotalWeight() {
        return mTotalWeight;
    }

    /**
     * The counters in measureChain only accumulate, so this guard keeps repeated define calls from
     * doubling them.
     */
    public void define() {
        if (!mOptimized) {
            measureChain();
        }
        mOptimized = true;
    }
}
