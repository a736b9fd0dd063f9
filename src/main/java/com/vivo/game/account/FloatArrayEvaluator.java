package com.vivo.game.account;

import android.animation.TypeEvaluator;

/**
 * This evaluator can be used to perform type interpolation between array of float values.
 */
public class FloatArrayEvaluator implements TypeEvaluator<float[]> {
    /**
     * When non-null, this array is overwritten and returned by every evaluate() call, so callers
     * share one instance.
     */
    public float[] mArray;

    /**
     * Create a FloatArrayEvaluator that reuses <code>reuseArray</code> for every evaluate() call. Caution must be taken
     * to ensure that the value returned from
     * {@link android.animation.ValueAnimator#getAnimatedValue()} is not cached, modified, or used across threads.
     * The value will be modified on each <code>evaluate()</code> call.
     *
     * @param reuseArray The array to modify and return from <code>evaluate</code>.
     */
    public FloatArrayEvaluator(float[] reuseArray) {
        mArray = reuseArray;
    }

    /**
     * Return an array with values interpolated between <code>startValue</code> and <code>endValue</code>.
     * If the array passed to the constructor is not null, it will be returned.
     */
    @Override
    public float[] evaluate(float fraction, float[] startValue, float[] endValue) {
        float[] array = mArray;
        if (array == null) {
            array = new float[startValue.length];
        }
        // Loops over the output array's length, so startValue and endValue must be at least that
        // long. Example: fraction 0.25, start 0 and end 8 give 2.
        for (int i = 0; i < array.length; i++) {
            float start = startValue[i];
            float end = endValue[i];
            array[i] = start + fraction * (end - start);
        }
        return array;
    }
}
