/*
 * Resolves start/end padding into left/right values for the current layout direction. Absolute
 * values and relative start/end are kept separately, so setRtl can redo the mapping later.
 * Integer.MIN_VALUE marks a side that is unset, and unset sides never overwrite a stored value.
 */
package com.vivo.game.account;

public class RtlSpacingHelper {
    public static final int UNDEFINED = Integer.MIN_VALUE;
    /**
     * The defaults are written only by setAbsolute. Relative mode falls back to them when start or
     * end is unset.
     */
    public int mDefaultLeft = 0;
    public int mDefaultRight = 0;
    public int mEnd = Integer.MIN_VALUE;
    public boolean mIsRelative = false;
    public boolean mIsRtl = false;
    public int mLeft = 0;
    public int mRight = 0;
    public int mStart = Integer.MIN_VALUE;

    public int getLeft() {
        return this.mLeft;
    }

    public int getRight() {
        return this.mRight;
    }

    public int getStart() {
        return this.mIsRtl ? this.mRight : this.mLeft;
    }

    public int getEnd() {
        return this.mIsRtl ? this.mLeft : this.mRight;
    }

    /**
     * Switches back to absolute mode. An unset argument keeps the previous left or right value.
     */
    public void setAbsolute(int left, int right) {
        this.mIsRelative = false;
        if (left != Integer.MIN_VALUE) {
            this.mDefaultLeft = left;
            this.mLeft = left;
        }
        if (right != Integer.MIN_VALUE) {
            this.mDefaultRight = right;
            this.mRight = right;
        }
    }

    /**
     * Start and end are stored as given, even when unset. Example: in RTL with start=10 and end
     * unset, right becomes 10 and left keeps its old value.
     */
    public void setRelative(int start, int end) {
        this.mStart = start;
        this.mEnd = end;
        this.mIsRelative = true;
        if (this.mIsRtl) {
            if (end != Integer.MIN_VALUE) {
                this.mLeft = end;
            }
            if (start != Integer.MIN_VALUE) {
                this.mRight = start;
            }
        } else {
            if (start != Integer.MIN_VALUE) {
                this.mLeft = start;
            }
            if (end != Integer.MIN_VALUE) {
                this.mRight = end;
            }
        }
    }

    /**
     * Does nothing if the direction is unchanged. Example: in relative mode with start=8, end
     * unset and default left=2, switching to RTL gives left=2 and right=8.
     */
    public void setRtl(boolean isRtl) {
        if (isRtl != this.mIsRtl) {
            this.mIsRtl = isRtl;
            if (this.mIsRelative) {
                if (isRtl) {
                    int right;
                    this.mLeft = this.mEnd == Integer.MIN_VALUE ? this.mDefaultLeft : this.mEnd;
                    if (this.mStart == Integer.MIN_VALUE) {
                        right = this.mDefaultRight;
                    } else {
                        right = this.mStart;
                    }
                    this.mRight = right;
                    return;
                }
                int edge;
                if (this.mStart == Integer.MIN_VALUE) {
                    edge = this.mDefaultLeft;
                } else {
                    edge = this.mStart;
                }
                this.mLeft = edge;
                if (this.mEnd == Integer.MIN_VALUE) {
                    edge = this.mDefaultRight;
                } else {
                    edge = this.mEnd;
                }
                this.mRight = edge;
                return;
            }
            // In absolute mode a direction change resets both sides to the defaults without
            // swapping them.
            this.mLeft = this.mDefaultLeft;
            this.mRight = this.mDefaultRight;
        }
    }
}
