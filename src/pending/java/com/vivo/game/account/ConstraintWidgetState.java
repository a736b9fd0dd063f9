/*
 * Mutable holder of a widget's size, position, baseline, visibility, pivot, ids and parent and
 * child links, with getters for position and pivot.
 */
package com.vivo.game.account;

import java.util.ArrayList;
import java.util.List;

public class ConstraintWidgetState {
    public static final int NONE = 0;
    public static final int UNDEFINED = -1;
    public int width;
    public int height;
    public int baseline;
    public int left;
    public int top;
    public boolean visible;
    /**
     * Starts at UNDEFINED (-1) rather than NONE (0), so an anchor that was never set differs from
     * id zero.
     */
    public int anchorId = UNDEFINED;

    @IdRef
    public int parentId;
    @IdRef
    public int[] ids = null;
    public int pivotX = 0;
    public int pivotY = 0;
    public final List<ConstraintWidget2> children = new ArrayList<>();
    public ConstraintWidget2 parent;

    public int getLeft() {
        return left;
    }

    public int getPivotY() {
        return pivotY;
    }

    public int getTop() {
        return top;
    }

    public int getPivotX() {
        return pivotX;
    }
}
