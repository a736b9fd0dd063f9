/*
 * Constraint helper that re-anchors every referenced item on its start/end and top/bottom sides
 * from the stored anchors and bias when applyConstraints runs. The setters only record values, and
 * nothing changes until applyConstraints is called.
 */
package com.vivo.game.account;

import androidx.constraintlayout.solver.state.ConstraintReference;
import androidx.constraintlayout.solver.state.State;

public class AlignVerticallyHelper extends HelperReference {
    public Object bottomAnchor;
    public Object topAnchor;
    public Object startAnchor;
    public Object endAnchor;
    public float bias = 0.5f;

    public AlignVerticallyHelper(State state) {
        super(state, State.Helper.ALIGN_VERTICALLY);
    }

    public void setTopAnchor(Object o) {
        topAnchor = o;
    }

    public void setStartAnchor(Object o) {
        startAnchor = o;
    }

    public void setEndAnchor(Object o) {
        endAnchor = o;
    }

    public void setBottomAnchor(Object o) {
        bottomAnchor = o;
    }

    public void setBias(float f) {
        bias = f;
    }

    @Override
    public void applyConstraints() {
        // For each reference, a start anchor takes priority over an end anchor and a top anchor
        // over a bottom anchor. When neither of a pair is set, State.O0000Oo0 is used in its
        // place.
        for (Object ref : references) {
            ConstraintReference reference = state.O000000o(ref);
            reference.O00000oO();
            if (startAnchor != null) {
                reference.O0000o0o(startAnchor);
            } else if (endAnchor != null) {
                reference.O0000o0O(endAnchor);
            } else {
                reference.O0000o0o(State.O0000Oo0);
            }

            if (topAnchor != null) {
                reference.O0000OOo(topAnchor);
            } else if (bottomAnchor != null) {
                reference.O0000O0o(bottomAnchor);
            } else {
                reference.O0000O0o(State.O0000Oo0);
            }
            // Bias is passed on only when it differs from the 0.5 default, so a bias of 0.5 makes
            // no call.
            if (bias != 0.5f) {
                reference.O00000Oo(bias);
            }
        }
    }
}
