/*
 * Interpolates a point linearly between a keyframe's start and end values, unless the value
 * callback supplies its own point.
 */
package com.vivo.game.account;

import android.graphics.PointF;

import java.util.List;

public class PointKeyframeAnimation3 extends BaseKeyframeAnimation2<PointF> {

    /**
     * Reused for every result, so the returned point is overwritten by the next getValue call;
     * copy it to keep it.
     */
    public final PointF tempPoint = new PointF();

    public PointKeyframeAnimation3(List<Keyframe<PointF>> keyframes) {
        super(keyframes);
    }

    @Override
    public PointF getValue(Keyframe<PointF> keyframe, float keyframeProgress) {
        if (keyframe.startValue == null || keyframe.endValue == null) {
            throw new IllegalStateException("Missing values for keyframe.");
        }

        PointF startValue = keyframe.startValue;
        PointF endValue = keyframe.endValue;


        // A non-null value from the callback wins; null falls through to linear interpolation.
        if (valueCallback != null) {
            PointF value = valueCallback
                    .getValueInternal(keyframe.startFrame,
                            keyframe.endFrame,
                            startValue,
                            endValue,
                            keyframeProgress,
                            getCurrentKeyframeProgress(),
                            getProgress());
            if (value != null) {
                return value;
            }
        }

        // Example: start (0,0), end (10,20) and progress 0.25 give (2.5, 5).
        tempPoint.set(
                startValue.x + (endValue.x - startValue.x) * keyframeProgress,
                startValue.y + (endValue.y - startValue.y) * keyframeProgress);
        return tempPoint;
    }

}
