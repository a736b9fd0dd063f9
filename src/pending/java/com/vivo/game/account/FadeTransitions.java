/*
 * Supplies four fade curve builders for Lollipop and later, and picks one by fade mode and
 * direction. Each builder turns a start alpha and a start/end range into a CurveSegment from
 * Interpolation.lerp values between 0 and 255.
 */
package com.vivo.game.account;

import android.os.Build;

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
public class FadeTransitions {
  public static final CurveFactory FADE_IN = new CurveFactory() {
    @Override
    public CurveSegment createCurve(float startAlpha, float start, float end) {
      return CurveSegment.ofStart(255,
          Interpolation.lerp(0, 255, start, end, startAlpha));
    }
  };

  public static final CurveFactory FADE_OUT = new CurveFactory() {
    @Override
    public CurveSegment createCurve(float startAlpha, float start, float end) {
      int alpha = Interpolation.lerp(255, 0, start, end, startAlpha);
      return CurveSegment.ofEnd(alpha, 255);
    }
  };

  public static final CurveFactory FADE_CROSS = new CurveFactory() {
    @Override
    public CurveSegment createCurve(float startAlpha, float start, float end) {
      int fadeOut = Interpolation.lerp(255, 0, start, end, startAlpha);
      int fadeIn = Interpolation.lerp(0, 255, start, end, startAlpha);
      return CurveSegment.ofEnd(fadeOut, fadeIn);
    }
  };

  public static final CurveFactory FADE_OUT_IN = new CurveFactory() {
    @Override
    public CurveSegment createCurve(float startAlpha, float start, float end) {
      // Fade-out takes the first 35% of the range and fade-in the rest; for example, start 0 and
      // end 100 give a middle of 35.
      float middle = start + (0.35f * (end - start));
      int fadeOut = Interpolation.lerp(255, 0, start, middle, startAlpha);
      int fadeIn = Interpolation.lerp(0, 255, middle, end, startAlpha);
      return CurveSegment.ofEnd(fadeOut, fadeIn);
    }
  };

  /**
   * Mode 1 reverses the direction of mode 0, modes 2 and 3 ignore fadeIn, and any other mode
   * throws.
   */
  public static CurveFactory getFadeAnimation(int fadeMode, boolean fadeIn) {
    switch (fadeMode) {
      case 0:
        return fadeIn ? FADE_IN : FADE_OUT;
      case 1:
        return fadeIn ? FADE_OUT : FADE_IN;
      case 2:
        return FADE_CROSS;
      case 3:
        return FADE_OUT_IN;
      default:
        throw new IllegalArgumentException("Invalid fade mode: " + fadeMode);
    }
  }
}
