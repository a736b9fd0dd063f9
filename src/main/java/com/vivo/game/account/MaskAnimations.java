/*
 * Builds one path animation and one opacity animation per mask from that mask's own properties.
 * Both lists are filled in the same loop, so index i in each list belongs to mask i. The getters
 * return the stored lists themselves.
 */
package com.vivo.game.account;

import android.graphics.Path;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.model.content.Mask;
import com.airbnb.lottie.model.content.ShapeData;

import java.util.ArrayList;
import java.util.List;

public class MaskAnimations {
  public final List<Mask> mask;
  public final List<BaseKeyframeAnimation<Integer, Integer>> opacityAnimations;
  public final List<BaseKeyframeAnimation<ShapeData, Path>> pathAnimations;

  public MaskAnimations(List<Mask> mask) {
    this.mask = mask;
    // Both lists are presized to the mask count. An empty mask list gives two empty lists.
    pathAnimations = new ArrayList<>(mask.size());
    opacityAnimations = new ArrayList<>(mask.size());
    for (int i = 0; i < mask.size(); i++) {
      pathAnimations.add(mask.get(i).getMaskPath().createAnimation());
      opacityAnimations.add(mask.get(i).getOpacity().createAnimation());
    }
  }

  public List<BaseKeyframeAnimation<ShapeData, Path>> getPathAnimations() {
    return pathAnimations;
  }

  public List<Mask> getMask() {
    return mask;
  }

  public List<BaseKeyframeAnimation<Integer, Integer>> getOpacityAnimations() {
    return opacityAnimations;
  }
}
