/*
 * Computes a point along a keyframe's Path for a given progress within that keyframe, unless the
 * keyframe has no path or a value callback supplies the point. One PathMeasure is reused across
 * calls and is rebound only when the keyframe instance changes.
 */
package com.vivo.game.account;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;

import java.util.List;

public class PathKeyframe2 extends BaseKeyframeAnimation2<PointF> {

    public PathKeyframe lastPathKeyframe;

    /**
     * Every path-based getValue call returns this object and the next call overwrites it, so
     * callers must copy it to keep a value.
     */
    public final PointF point = new PointF();
    public final float[] pos = new float[2];

    public PathMeasure pathMeasure = new PathMeasure();

    public PathKeyframe2(List<? extends Keyframe<PointF>> keyframes) {
        super(keyframes);
    }

    @Override
    public PointF getValue(Keyframe<PointF> keyframe, float keyframeProgress) {
        // The cast throws ClassCastException for any keyframe that is not a PathKeyframe.
        PathKeyframe pathKeyframe = (PathKeyframe) keyframe;
        Path path = pathKeyframe.getPath();
        if (path == null) {
            return keyframe.startValue;
        }
        if (valueCallback != null) {
            PointF value =
                    (PointF)
                            valueCallback.getValue(
                                    pathKeyframe.startFrame,
                                    pathKeyframe.endFrame.floatValue(),
                                    pathKeyframe.startValue,
                                    pathKeyframe.endValue,
                                    getKeyframeProgress(),
                                    keyframeProgress,
                                    getProgress());
            if (value != null) {
                return value;
            }
        }

        if (lastPathKeyframe != pathKeyframe) {
            pathMeasure.setPath(path, false);
            lastPathKeyframe = pathKeyframe;
        }
        float pathLength = pathMeasure.getLength();
        // Progress scales the measured length: 0.25 on a 200-unit path gives distance 50.
        float distance = keyframeProgress * pathLength;
        pathMeasure.getPosTan(distance, pos, null);
        point.set(pos[0], pos[1]);
        return point;
    }
}
