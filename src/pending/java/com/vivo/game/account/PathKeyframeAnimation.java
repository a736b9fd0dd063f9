/*
 * Animates a shape path by interpolating between the start and end shape data of the current
 * keyframe, then turning the result into a Path.
 */
package com.vivo.game.account;

import android.graphics.Path;

import java.util.List;

public class PathKeyframeAnimation extends BaseKeyframeAnimation<ShapeData, Path> {
    /**
     * The shape and the path are both reused on every evaluation, so the Path returned is
     * overwritten by the next call; a caller that needs to keep it has to copy it.
     */
    public final ShapeData shape = new ShapeData();
    public final Path path = new Path();

    public PathKeyframeAnimation(List<Keyframe<ShapeData>> keyframes) {
        super(keyframes);
    }

    @Override
    public Path getValueInternal(Keyframe<ShapeData> keyframe, float keyframeProgress) {
        ShapeData startShape = keyframe.startValue;
        ShapeData endShape = keyframe.endValue;

        shape.interpolateBetween(startShape, endShape, keyframeProgress);
        InterpolationUtils.getPathFromData(shape, path);
        return path;
    }
}
