/*
 * Linearly interpolates all nine Matrix entries for animators, reusing fixed arrays and one result
 * Matrix that each evaluate call overwrites.
 */
package com.vivo.game.account;

import android.animation.TypeEvaluator;
import android.graphics.Matrix;

public class MatrixEvaluator implements TypeEvaluator<Matrix> {

    public final float[] startValues = new float[9];
    public final float[] endValues = new float[9];
    public final Matrix resultMatrix = new Matrix();

    @Override
    @NonNull
    public Matrix evaluate(float fraction, @NonNull Matrix start, @NonNull Matrix end) {
        start.getValues(startValues);
        end.getValues(endValues);

        for (int i = 0; i < 9; i++) {
            float diff = endValues[i] - startValues[i];
            // Overwrites endValues in place; e.g. start 2, end 6, fraction 0.25 gives 3.
            endValues[i] = startValues[i] + (fraction * diff);
        }

        resultMatrix.setValues(endValues);
        return resultMatrix;
    }
}
