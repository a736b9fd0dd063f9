/*
 * Keyframe animation over text document data, where each getCurrentKeyframe call builds a new
 * TextAnimation around the shared listener list.
 */
package com.vivo.game.account;

import com.airbnb.lottie.model.DocumentData;

import java.util.List;

public class TextKeyframeAnimation extends BaseIntegerAnimation<DocumentData, DocumentData> {
  public TextKeyframeAnimation(List<Keyframe<DocumentData>> keyframes) {
    super(keyframes);
  }

  @Override
  public TextAnimation getCurrentKeyframe() {
    return new TextAnimation(listeners);
  }
}
