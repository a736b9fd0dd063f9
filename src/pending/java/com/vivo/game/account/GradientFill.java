package com.vivo.game.account;

import android.graphics.Path;

import com.airbnb.lottie.model.content.GradientType;

/**
 * Model for a gradient fill; each constructor argument is stored by reference without copying.
 */
public class GradientFill implements ContentModel {
  public final String name;
  public final GradientType gradientType;
  public final Path.FillType fillType;
  public final KeyframeValueAnimation gradientColor;
  public final IntegerKeyframeList startPoint;
  public final PointKeyframeAnimation2 endPoint;
  public final PointKeyframeAnimation2 opacity;
  /**
   * The two highlight fields carry NonNullParam, unlike the other animation fields.
   */
  @NonNullParam
  public final FloatKeyframeAnimation highlightLength;
  @NonNullParam
  public final FloatKeyframeAnimation highlightAngle;
  public final boolean hidden;

  public GradientFill(String name, GradientType gradientType, Path.FillType fillType, KeyframeValueAnimation gradientColor,
               IntegerKeyframeList startPoint, PointKeyframeAnimation2 endPoint, PointKeyframeAnimation2 opacity,
               FloatKeyframeAnimation highlightLength, FloatKeyframeAnimation highlightAngle, boolean hidden) {
    this.gradientType = gradientType;
    this.fillType = fillType;
    this.gradientColor = gradientColor;
    this.startPoint = startPoint;
    this.endPoint = endPoint;
    this.opacity = opacity;
    this.name = name;
    this.highlightLength = highlightLength;
    this.highlightAngle = highlightAngle;
    this.hidden = hidden;
  }

  public String getName() {
    return name;
  }

  public GradientType getGradientType() {
    return gradientType;
  }

  public PointKeyframeAnimation2 getOpacity() {
    return opacity;
  }

  public PointKeyframeAnimation2 getHighlightAngle(){
    return endPoint;
  }

  public KeyframeValueAnimation getGradientColor() {
    return gradientColor;
  }

  public IntegerKeyframeList getStartPoint() {
    return startPoint;
  }

  @NonNullParam
  public FloatKeyframeAnimation getEndPoint() {
    return highlightLength;
  }

  @NonNullParam
  public FloatKeyframeAnimation getOpacityValue() {
    return highlightAngle;
  }

  public Path.FillType getFillType() {
    return fillType;
  }

  public boolean isHidden() {
    return hidden;
  }

  /**
   * Each call builds a new content object that shares this model's animations.
   */
  @Override public Mergeable createContent(AnimDrawable animDrawable, BaseLayer layer) {
    return new GradientFillContent(animDrawable, layer, this);
  }
}
