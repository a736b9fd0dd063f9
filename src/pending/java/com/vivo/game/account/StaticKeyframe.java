/*
 * Keyframe animation with no keyframes whose value comes entirely from a value callback. The
 * callback gets the fixed staticValue as both start and end, together with the current progress.
 * setProgress only stores progress, and listeners are notified only when a value callback is set.
 */
package com.vivo.game.account;

import java.util.Collections;

public class StaticKeyframe<K, A> extends BaseKeyframeAnimation<K, A> {
    public final FrameInfo<A> keyframeCache = new FrameInfo<>();
    public final A staticValue;

    public StaticKeyframe(KeyframeValueCallback<A> keyframeValueCallback) {
        this(keyframeValueCallback, (A) null);
    }

    public StaticKeyframe(KeyframeValueCallback<A> keyframeValueCallback, @NonNullParam A staticValue) {
        super(Collections.emptyList());
        setValueCallback(keyframeValueCallback);
        this.staticValue = staticValue;
    }

    @Override
    public A getValueInternal(Keyframe<K> ignored, float ignoredFloat) {
        return getValue();
    }

    @Override
    public void notifyListeners() {
        if (this.valueCallback != null) {
            super.notifyListeners();
        }
    }

    @Override
    public float getEndProgress() {
        return 1.0f;
    }

    @Override
    public void setProgress(float progress) {
        this.progress = progress;
    }

    @Override
    public A getValue() {
        // Both frame arguments are 0 and progress is passed three times, so the result depends
        // only on staticValue and progress.
        return this.valueCallback.getValueInternal(0.0f, 0.0f, this.staticValue, this.staticValue, getProgress(), getProgress(), getProgress());
    }
}
