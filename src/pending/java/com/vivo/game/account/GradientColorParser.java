/*
 * Turns a flat list of numbers into gradient stops: each color stop takes four values, a position
 * then red, green and blue as 0–1 fractions scaled to 0–255, and values after the color stops are
 * position and opacity pairs that set each color's alpha. parse builds the ArrayValue, then
 * addOpacityStops rewrites its colors in place through interpolateAlpha.
 */
package com.vivo.game.account;

import android.graphics.Color;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.util.ArrayList;
import java.util.List;

public class GradientColorParser implements ValueParser<ArrayValue> {

  /**
   * -1 means derive the count as list size / 4; the derived count is stored, so later parse calls
   * on this instance reuse it.
   */
  public int colorStopCount;

  public GradientColorParser(int colorStopCount) {
    this.colorStopCount = colorStopCount;
  }

  @Override public ArrayValue parse(JsonReader reader, float scale) {
    List<Float> array = new ArrayList<>();
    boolean inArray = reader.peek() == JsonReader.Token.BEGIN_ARRAY;
    if (inArray) {
      reader.beginArray();
    }
    while (reader.hasNext()) {
      array.add((float) reader.nextDouble());
    }
    if (inArray) {
      reader.endArray();
    }
    if (colorStopCount == -1) {
      colorStopCount = array.size() / 4;
    }
    float[] positions = new float[colorStopCount];
    int[] colors = new int[colorStopCount];
    int r = 0;
    int g = 0;
    for (int i = 0; i < colorStopCount * 4; i++) {
      int colorIndex = i / 4;
      double value = array.get(i);
      switch (i % 4) {
        case 0:
          positions[colorIndex] = (float) value;
          break;
        case 1:
          r = (int) (value * 255);
          break;
        case 2:
          g = (int) (value * 255);
          break;
        case 3:
          colors[colorIndex] = Color.argb(255, r, g, (int) (value * 255));
          break;
      }
    }
    ArrayValue gradient = new ArrayValue(positions, colors);
    addOpacityStops(gradient, array);
    return gradient;
  }

  private void addOpacityStops(ArrayValue gradientColor, List<Float> array) {
    if (array.size() <= colorStopCount * 4) {
      return;
    }
    // Two color stops in a 12-value list leave (12 - 8) / 2 = 2 opacity stops; the start index is
    // a multiple of four, so even indices are positions and odd ones opacities.
    int opacityStops = (array.size() - colorStopCount * 4) / 2;
    double[] positions = new double[opacityStops];
    double[] opacities = new double[opacityStops];
    for (int i = (colorStopCount * 4), j = 0; i < array.size(); i++) {
      if (i % 2 == 0) {
        positions[j] = array.get(i);
      } else {
        opacities[j] = array.get(i);
        j++;
      }
    }

    for (int i = 0; i < gradientColor.size(); i++) {
      int color = gradientColor.getColors()[i];
      int alpha =
          interpolateAlpha(gradientColor.getPositions()[i], positions, opacities);
      gradientColor.getColors()[i] =
          Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }
  }

  private @IntRange(from = 0, to = 255) int interpolateAlpha(
      double position, double[] positions, double[] opacities) {
    final double alpha;
    for (int i = 1; i < positions.length; i++) {
      double lastPosition = positions[i - 1];
      double thisPosition = positions[i];
      // With opacity stops (0, 0.5) and (1, 1), a color at position 0 gets progress 0 and alpha
      // 127, one at position 1 gets 255; positions past the last stop fall through to the last
      // opacity.
      if (positions[i] >= position) {
        double progress = Math.max(0, Math.min(1, (position - lastPosition) / (thisPosition - lastPosition)));
        alpha = InterpolationUtils.lerp(opacities[i - 1], opacities[i], progress);
        return (int) (alpha * 255);
      }
    }
    int index = (int) opacities.length - 1;
    alpha = opacities[index];
    return (int) (alpha * 255);
  }
}
