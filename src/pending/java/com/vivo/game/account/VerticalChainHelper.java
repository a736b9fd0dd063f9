/*
 * Links the helper's widgets, in list order, into a vertical chain on the state's constraint
 * references. Neighbouring references are tied to each other's keys. The first widget attaches to
 * firstStartAnchor, else firstStartFallback, else State.O0000Oo0, and the last to lastEndAnchor,
 * else lastEndFallback, else State.O0000Oo0. Bias and style are then set on the first reference
 * only. The anchor setters must be called before apply to take effect.
 */
package com.vivo.game.account;

import androidx.constraintlayout.solver.state.ConstraintReference;
import androidx.constraintlayout.solver.state.State;

/**
 * VerticalChainHelper is a constraintHelper to make the vertical chain.
 * It create a chain by following parameters:
 *
 * - Style: set the style of the chain
 * Available values are:
 *     - spread
 *     - spread_inside
 *     - packed
 * - Bias: defines the bias for the chain (applied when not 0.5)
 */
public class VerticalChainHelper extends HelperWidget {
    public Object lastEndAnchor;
    public Object firstStartAnchor;
    public Object firstStartFallback;
    public Object lastEndFallback;

    public VerticalChainHelper(State state) {
        super(state, State.Helper.VERTICAL_CHAIN);
    }

    @Override
    public void apply() {
        // A separate first pass runs O00000oo on every reference before any links are made.
        for (Object ref : widgets) {
            state.O000000o(ref).O00000oo();
        }
        ConstraintReference first = null;
        ConstraintReference previous = null;
        for (Object ref : widgets) {
            ConstraintReference current = state.O000000o(ref);
            if (first == null) {
                first = current;
                // The anchor takes priority over the fallback, and each uses a different call on
                // the reference.
                if (firstStartAnchor != null) {
                    current.O0000oO0(firstStartAnchor);
                } else if (firstStartFallback != null) {
                    current.O0000o(firstStartFallback);
                } else {
                    current.O0000oO0(State.O0000Oo0);
                }
            }
            // For widgets A, B, C: A gets O00000o(B's key) and B gets O0000o(A's key), then the
            // same for B and C, so each neighbouring pair is linked both ways.
            if (previous != null) {
                previous.O00000o(current.getKey());
                current.O0000o(previous.getKey());
            }
            previous = current;
        }
        // previous now holds the last widget. It is null only for an empty widget list, in which
        // case apply sets nothing.
        if (previous != null) {
            if (lastEndAnchor != null) {
                previous.O00000o(lastEndAnchor);
            } else if (lastEndFallback != null) {
                previous.O00000o0(lastEndFallback);
            } else {
                previous.O00000o0(State.O0000Oo0);
            }
        }
        if (first != null) {
            // An exact float comparison, so only a bias of exactly 0.5 is skipped.
            if (bias != 0.5F) {
                first.O00000o0(bias);
            }
            // SPREAD, SPREAD_INSIDE and PACKED map to 0, 1 and 2. Any other style leaves the first
            // reference unchanged.
            switch (style) {
                case SPREAD:
                    first.O00000oO(0);
                    break;
                case SPREAD_INSIDE:
                    first.O00000oO(1);
                    break;
                case PACKED:
                    first.O00000oO(2);
                    break;
            }
        }
    }

    public void setLastEndFallback(Object anchor) {
        this.lastEndFallback = anchor;
    }

    public void setFirstStartAnchor(Object anchor) {
        this.firstStartAnchor = anchor;
    }

    public void setFirstStartFallback(Object anchor) {
        this.firstStartFallback = anchor;
    }

    public void setLastEndAnchor(Object anchor) {
        this.lastEndAnchor = anchor;
    }
}
