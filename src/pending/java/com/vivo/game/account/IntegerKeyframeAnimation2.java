/*
 * Interpolates integer values between keyframes, letting a value callback override the result.
 */
package com.vivo.game.account;

import java.util.List;

public class IntegerKeyframeAnimation2 extends BaseKeyframeAnimation2<Integer> {
    public IntegerKeyframeAnimation2(List<Keyframe<Integer>> keyframes) {
        super(keyframes);
    }

    /**
     * Both end values must be set, or it throws IllegalStateException. A non-null callback result
     * is returned as is; a null one falls back to LerpUtils.evaluate on the start and end ints at
     * keyframeProgress.
     */
    public int getIntValue(Keyframe<Integer> keyframe, float keyframeProgress) {
        if (keyframe.startValue == null || keyframe.endValue == null) {
            throw new IllegalStateException("Missing values for keyframe.");
        }
        KeyframeValueCallback<Integer> keyframeValueCallback = this.valueCallback;
        if (keyframeValueCallback != null) {
            Integer value = keyframeValueCallback.getValue(
                    keyframe.startFrame, keyframe.endFrame.floatValue(),
                    keyframe.startValue, keyframe.endValue, keyframeProgress,
                    getLinearCurrentKeyframeProgress(), getLinearProgress());
            if (value != null) {
                return value;
            }
        }
        return LerpUtils.evaluate(keyframe.getStartValueInt(), keyframe.getEndValueInt(), keyframeProgress);
    }

    /**
     * Uses the current keyframe with its interpolated progress, not the linear progress that is
     * also passed to the callback.
     */
    public int getCurrentIntValue() {
        return getIntValue(getCurrentKeyframe(), getInterpolatedCurrentKeyframeProgress());
    }

    @Override
    public Integer getValue(Keyframe<Integer> keyframe, float keyframeProgress) {
        return Integer.valueOf(getIntValue(keyframe, keyframeProgress));
    }
}
