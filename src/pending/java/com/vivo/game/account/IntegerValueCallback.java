/*
 * Supplies an interpolated integer keyframe value offset by a fixed static value.
 */
package com.vivo.game.account;

public class IntegerValueCallback extends KeyframeValueCallback<Integer> {
    @Override
    public Integer getValue(FrameInfo frameInfo) {
        // If lerp gives 15 for start 10 and end 20 at progress 0.5, a static value of 3 makes the
        // result 18.
        return InterpolationUtils.lerp(frameInfo.getStartValue(), frameInfo.getEndValue(), frameInfo.getProgress())
                + getStaticValue(frameInfo);
    }

    public Integer getStaticValue(FrameInfo frameInfo) {
        // Throws when no static value was set, so getValue needs one as well.
        if (value == null) {
            throw new IllegalArgumentException(
                    "You must provide a static value in the constructor , call setValue, or override getValue.");
        } else {
            return (Integer) value;
        }
    }
}
