/*
 * Aligns every referenced widget vertically in a ConstraintLayout solver State. The setters fill
 * the anchor fields and the bias; apply() then walks the references, clears each one's vertical
 * constraints, and rebuilds its top and bottom edges from the anchors, falling back to the parent.
 */
package com.vivo.game.account;

import androidx.constraintlayout.solver.state.ConstraintReference;
import androidx.constraintlayout.solver.state.State;

import java.util.Iterator;

public class VerticalAlignmentHelper extends ReferenceHelper {
    public Object bottomAnchor;
    public Object leftAnchor;
    public Object rightAnchor;
    public Object topAnchor;
    public float verticalBias = 0.5f;

    public VerticalAlignmentHelper(State state) {
        super(state, State.Helper.ALIGN_VERTICALLY);
    }

    @Override
    public void apply() {
        Iterator it = this.references.iterator();
        while (it.hasNext()) {
            Object id = it.next();
            ConstraintReference constraintReference = this.state.constraints(id);
            // Clearing first means the new top and bottom constraints replace any earlier vertical
            // ones rather than adding to them.
            constraintReference.clearVertical();
            // For the top edge, leftAnchor wins over rightAnchor; with both set, top goes to
            // leftAnchor's top and rightAnchor is ignored.
            if (this.leftAnchor != null) {
                constraintReference.topToTop(this.leftAnchor);
            } else if (this.rightAnchor != null) {
                constraintReference.topToBottom(this.rightAnchor);
            } else {
                constraintReference.topToTop(State.PARENT);
            }
            // For the bottom edge, topAnchor wins over bottomAnchor; with neither set, bottom goes
            // to the parent's bottom.
            if (this.topAnchor != null) {
                constraintReference.bottomToTop(this.topAnchor);
            } else if (this.bottomAnchor != null) {
                constraintReference.bottomToBottom(this.bottomAnchor);
            } else {
                constraintReference.bottomToBottom(State.PARENT);
            }
            // Bias is applied only when it differs from the field's initial 0.5.
            if (this.verticalBias != 0.5f) {
                constraintReference.verticalBias(this.verticalBias);
            }
        }
    }

    public void setTop(Object id) {
        this.topAnchor = id;
    }

    public void setLeft(Object id) {
        this.leftAnchor = id;
    }

    public void setRight(Object id) {
        this.rightAnchor = id;
    }

    public void setBottom(Object id) {
        this.bottomAnchor = id;
    }

    public void setVerticalBias(float bias) {
        this.verticalBias = bias;
    }
}
