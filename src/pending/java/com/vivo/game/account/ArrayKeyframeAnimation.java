/*
 * Interpolates array keyframes into one reused buffer whose size comes from the first keyframe's
 * start value, or zero when that value is null. The keyframe list must not be empty.
 */
package com.vivo.game.account;

import java.util.List;

public class ArrayKeyframeAnimation extends BaseKeyframeAnimation2<ArrayValue> {
    public final ArrayValue tempValue;

    public ArrayKeyframeAnimation(List<Keyframe<ArrayValue>> keyframes) {
        super(keyframes);
        ArrayValue startValue = keyframes.get(0).startValue; // 获取开始值
        int length = 0;
        if (startValue != null) {
            length = startValue.getSize();
        }
        tempValue = new ArrayValue(new float[length], new int[length]);// 初始化临时值
    }

    @Override
    public ArrayValue getValue(Keyframe<ArrayValue> keyframe, float keyframeProgress) {
        tempValue.lerp(keyframe.startValue, keyframe.endValue, keyframeProgress);// 按进度插值
        // Every call overwrites and returns this same object.
        return tempValue;
    }
}
