/*
 * Turns a position x in [0,1] into a waveform sample whose phase grows at a rate set by a
 * piecewise-linear table of (time, value) points. addPoint keeps mTimePoints and mValues sorted
 * together, and normalize rescales the values and fills mCumulative. valueAt integrates the
 * interpolated rate up to x to get the phase, and evaluate maps that phase through the shape in
 * mShape. derivativeAt applies the chain rule with integralAt as the phase's rate.
 */
package com.vivo.game.account;

import java.util.Arrays;

public class Oscillator {
    public static String NAME = "Oscillator";
    public static final int SHAPE_SIN = 0;
    public static final int SHAPE_SQUARE = 1;
    public static final int SHAPE_TRIANGLE = 2;
    public static final int SHAPE_SAW = 3;
    public static final int SHAPE_REVERSE_SAW = 4;
    public static final int SHAPE_COSINE = 5;
    public static final int SHAPE_BOUNCE = 6;
    public int mShape;
    public float[] mValues = new float[0] ;
    public double[] mTimePoints = new double[0] ;
    public double mTwoPI = 2*Math.PI;
    public boolean mNormalized = false;
    public double[] mCumulative;
    public void setShape(int shape) {
        mShape = shape;
    }
    public double valueAt(double x) {
        if (x < 0) {
            x = 0;
        } else if (x> 1) {
            x = 1;
        }
        // An exact hit on a stored time returns 0 for the first point and 1 for any other. A miss
        // gives -(insertion point)-1, and the code then reads index-1 and index, so x must lie
        // strictly between the first and last stored times.
        int index=Arrays.binarySearch(mTimePoints,x);
        if (index == 0) {
            return 0;
        }if (index > 0) {
            return 1;
        } else {
            index = -index - 1;
            double ourx = x - mTimePoints[index-1];
            // invDx is the slope of the rate within the segment. Example: points (0,1) and (1,3),
            // x=0.5: slope 2, so 0 + 1*0.5 + 2*(0.25-0)/2 = 0.75, the trapezoid area from 0 to
            // 0.5.
            double invDx = (mValues[index]-mValues[index-1])/(mTimePoints[index]-mTimePoints[index-1]);
            return mCumulative[index-1] +  (mValues[index-1] - invDx * mTimePoints[index-1])*ourx
                    + invDx*(x*x-mTimePoints[index-1]* mTimePoints[index-1])/2;
        }
    }
    public double evaluate(double x) {
        double stage = 0;
        switch (mShape){

            // default comes before SHAPE_SIN, so an unknown shape falls through to the sine case.
            default:
            case SHAPE_SIN:
                return Math.sin(mTwoPI * valueAt(x));
            case SHAPE_SQUARE:
                return Math.signum(.5 - valueAt(x) % 1);
            case SHAPE_TRIANGLE:
                stage = valueAt(x);
                // Example: phase 0 gives 1-|1-2| = 0, phase 0.25 gives 1-|2-2| = 1, and phase 0.75
                // gives 1-|4%4-2| = -1.
                return 1 - Math.abs(((stage * 4) + 1) % 4 - 2);
            case SHAPE_SAW:
                stage = valueAt(x);
                return ((stage * 2 + 1) % 2 - 1);
            case SHAPE_REVERSE_SAW:
                stage = valueAt(x);
                return 1 -((2 * stage + 1) % 2);
            case SHAPE_COSINE:
                return Math.cos(mTwoPI * valueAt(x));
            case SHAPE_BOUNCE:
                stage = valueAt(x) * 4;
                double bounce = 1 - Math.abs(stage % 4 - 2);
                return  1-bounce * bounce;
        }
    }
    /**
     * Chain rule: the shape's slope at the current phase times integralAt(x), which is how fast
     * the phase changes at x.
     */
    public double derivativeAt(double x) {
        double stage ;
        switch (mShape){

            default:
            case SHAPE_SIN:
                return mTwoPI * integralAt(x) * Math.cos(mTwoPI * valueAt(x));
            case SHAPE_SQUARE:
                return 0;
            case SHAPE_TRIANGLE:
                stage = (valueAt(x) * 4 + 3);
                return 4 * integralAt(x) * Math.signum(stage % 4 - 2);
            case SHAPE_SAW:
                return 2 * integralAt(x);
            case SHAPE_REVERSE_SAW:
                return -2 * integralAt(x);
            case SHAPE_COSINE:
                return -mTwoPI * integralAt(x) *  Math.sin(mTwoPI * valueAt(x));
            case SHAPE_BOUNCE:
                stage = valueAt(x);
                stage =  (stage * 4) + 2;
                double bounce = (stage % 4) - 2;
                return 4 * integralAt(x) * bounce;
        }
    }




    public String toString() {
        return "pos =" + Arrays.toString(mTimePoints) + " period=" + Arrays.toString(mValues);
    }

    /**
     * Inserts at the sorted position, and an equal existing time puts the new point before it.
     * Example: times [0,1], adding 0.5: search gives -2, so at=1, the tail shifts to [0,1,1] and
     * slot 1 becomes 0.5.
     */
    public void addPoint(double time, float value) {
        int len = mValues.length + 1;
        int at = Arrays.binarySearch(mTimePoints, time);
        if (at < 0) {
            at = -at - 1;
        }
        mTimePoints = Arrays.copyOf(mTimePoints, len);
        mValues = Arrays.copyOf(mValues, len);
        // mCumulative becomes all zeros here, so normalize must run again before valueAt.
        mCumulative = new double[len];
        System.arraycopy(mTimePoints, at , mTimePoints, at + 1, len - at - 1);
        System.arraycopy(mValues, at , mValues, at + 1, len - at - 1);
        mTimePoints[at] = time;
        mValues[at] = value;
        mNormalized = false;
    }

    /**
     * Scales every value by (sum of values)/(trapezoid area under them), then stores the running
     * trapezoid area. Example: values [1,1] at times [0,1]: factor 2/1, values [2,2], mCumulative
     * [0,2].
     */
    public void normalize() {
        double sum = 0;
        for (int i = 0; i < mValues.length; i++) {
            sum += mValues[i];
        }
        double sum2 = 0;
        for (int i = 1; i < mValues.length; i++) {
            float avg = (mValues[i - 1] + mValues[i]) / 2;
            sum2 += (mTimePoints[i] - mTimePoints[i - 1]) * avg;
        }
        double normal = sum / sum2;
        for (int i = 0; i < mValues.length; i++) {
            mValues[i] *= normal;
        }
        mCumulative[0] = 0;
        for (int i = 1; i < mValues.length; i++) {
            float h = (mValues[i - 1] + mValues[i]) / 2;
            double w = (mTimePoints[i] - mTimePoints[i - 1]);
            mCumulative[i] = mCumulative[i - 1] + w * h;
        }
        mNormalized = true;
    }

    /**
     * Returns the interpolated rate at x. x is pulled just inside (0,1), so a table spanning 0 to
     * 1 lands inside a segment, and an exact hit on a stored time returns 0.
     */
    public double integralAt(double x) {
        if (x <= 0) {
            x = 0.00001;
        } else if (x >= 1) {
            x = 0.999999;
        }
        int index=Arrays.binarySearch(mTimePoints,x);
        if (index == 0) {
            return 0;
        }if (index > 0) {
            return 0;
        } else {
            index = -index - 1;
            double invDx = (mValues[index]-mValues[index-1])/(mTimePoints[index]-mTimePoints[index-1]);
            return mValues[index-1] - invDx * mTimePoints[index-1] + x * invDx;
        }
    }
}
