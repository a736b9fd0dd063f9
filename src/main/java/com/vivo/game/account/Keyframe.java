/*
 * Holds one animation segment: a start and end value plus the frames where it begins and ends, and
 * turns those frames into a 0–1 progress range relative to the owning composition. Progress bounds
 * and the int and float views of the values are computed lazily on first read and cached in public
 * fields. Each of those fields starts at a sentinel that marks it as not yet computed. A keyframe
 * built from a single value has no composition or interpolator, so it spans the whole 0–1 range
 * and reports itself as linear.
 */
package com.vivo.game.account;

import com.airbnb.lottie.LottieComposition;
import androidx.annotation.FloatRange;

import android.graphics.PointF;
import android.view.animation.Interpolator;

public class Keyframe<T> {
    /**
     * Sentinel for the cached int fields below; a getter recomputes while the field still equals
     * it.
     */
    public static final int UNSET_INT = 784923401;
    /**
     * Sentinel for the cached float fields below, checked the same way.
     */
    public static final float UNSET_FLOAT = -3987645.8F;
    @NonNullParam
    public final LottieComposition composition;
    @NonNullParam
    public final T startValue;
    @NonNullParam
    public T endValue;
    public final float startFrame;
    @NonNullParam
    public Float endFrame;
    @NonNullParam
    public final Interpolator interpolator;
    /**
     * Float.MIN_VALUE marks the progress bounds as not yet computed.
     */
    public float startProgress = Float.MIN_VALUE;
    public float endProgress = Float.MIN_VALUE;
    public int startValueInt = 784923401;
    public int endValueInt = 784923401;
    public float startValueFloat = -3987645.8F;
    public float endValueFloat = -3987645.8F;
    public PointF startPoint = null;
    public PointF endPoint = null;

    public Keyframe(LottieComposition composition, @NonNullParam T startValue, @NonNullParam T endValue, @NonNullParam Interpolator interpolator, float startFrame, @NonNullParam Float endFrame) {
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = interpolator;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    /**
     * Static keyframe: the same value at both ends, with a null composition, so the progress
     * getters return 0 and 1.
     */
    public Keyframe(T value) {
        this.composition = null;
        this.startValue = value;
        this.endValue = value;
        this.interpolator = null;
        this.startFrame = Float.MIN_VALUE;
        this.endFrame = Float.MAX_VALUE;
    }
    //是否是线性插值器，插值器为空，返回true
    public boolean isLinear() {
        return this.interpolator == null;
    }

    public boolean containsProgress(@FloatRange(from = 0.0D, to = 1.0D) float progress) {
        // Half-open range, so a progress equal to the end bound belongs to the next keyframe, not
        // this one.
        return progress >= this.getStartProgress() && progress < this.getEndProgress();
    }

    public float getStartProgress() {
        if (this.composition == null) {
            return 0.0F;
        } else {
            if (this.startProgress == Float.MIN_VALUE) {
                // Example: a composition starting at frame 0 with duration 100 and a startFrame of
                // 25 gives 0.25.
                this.startProgress = (this.startFrame - this.composition.getStartFrame()) / this.composition.getDuration();
            }

            return this.startProgress;
        }
    }

    public float getEndProgress() {
        if (this.composition == null) {
            return 1.0F;
        } else {
            if (this.endProgress == Float.MIN_VALUE) {
                // A null end frame makes the keyframe run to the end of the composition.
                if (this.endFrame == null) {
                    this.endProgress = 1.0F;
                } else {
                    float progress = this.getStartProgress();
                    float durationFrames = this.endFrame - this.startFrame;
                    float durationProgress = durationFrames / this.composition.getDuration();
                    // Continuing the example, an endFrame of 75 adds (75 - 25) / 100 = 0.5, so the
                    // end progress is 0.75.
                    this.endProgress = progress + durationProgress;
                }
            }

            return this.endProgress;
        }
    }

    public float getStartValueFloat() {
        if (this.startValueFloat == -3987645.8F) {
            // Unboxing cast: throws ClassCastException if T is not Float and NullPointerException
            // if the value is null.
            this.startValueFloat = (Float)this.startValue;
        }

        return this.startValueFloat;
    }

    public float getEndValueFloat() {
        if (this.endValueFloat == -3987645.8F) {
            this.endValueFloat = (Float)this.endValue;
        }

        return this.endValueFloat;
    }

    public int getStartValueInt() {
        if (this.startValueInt == 784923401) {
            this.startValueInt = (Integer)this.startValue;
        }

        return this.startValueInt;
    }

    public int getEndValueInt() {
        if (this.endValueInt == 784923401) {
            this.endValueInt = (Integer)this.endValue;
        }

        return this.endValueInt;
    }

    @Override
    public String toString() {
        return "Keyframe{startValue=" + this.startValue + ", endValue=" + this.endValue + ", startFrame=" + this.startFrame + ", endFrame=" + this.endFrame + ", interpolator=" + this.interpolator + '}';
    }
}
