/*
 * Source of a keyframe animation that also exposes its keyframe list and whether the value is
 * static.
 */
package com.vivo.game.account;

import java.util.List;

public interface KeyframeProvider<K, A> {
    BaseKeyframeAnimation<K, A> getAnimation();

    List<Keyframe<K>> getKeyframes();

    boolean isStatic();
}
