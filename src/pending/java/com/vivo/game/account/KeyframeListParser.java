package com.vivo.game.account;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.util.ArrayList;
import java.util.List;

public class KeyframeListParser {
  public static JsonReader.a KEY_VALUE = JsonReader.a.O000000o("k");

  /**
   * Returns a list of keyframes or a single element list with a static value.
   */
  public static <T> List<Keyframe<T>> parseKeyframes(
      JsonReader reader, ParseContext parseContext,float scale, ValueParser<T> valueParser) {
    List<Keyframe<T>> keyframes = new ArrayList<>();
    // An expression string yields an empty list and is not parsed.
    if (reader.peek() == JsonReader.Token.STRING) {
      parseContext.addWarning("Lottie doesn't support expressions.");
      return keyframes;
    }

    reader.O00000Oo();
    while (reader.O00000oO()) {
      switch (reader.O000000o(KEY_VALUE)) {
        case 0:
          if (reader.peek() == JsonReader.Token.BEGIN_ARRAY) {
            reader.O000000o();
            // A leading number means one static array value such as [x, y], which becomes a single
            // keyframe. Otherwise each array element is an animated keyframe object.
            if (reader.peek() == JsonReader.Token.NUMBER) {
              // For properties in which the static value is an array of numbers.
              keyframes.add(InterpolatorParser.parseKeyframe(reader, parseContext, scale, valueParser, false));
            } else {
              while (reader.O00000oO()) {
                keyframes.add(InterpolatorParser.parseKeyframe(reader, parseContext, scale, valueParser, true));
              }
            }
            reader.O00000o0();
          } else {
            keyframes.add(InterpolatorParser.parseKeyframe(reader, parseContext, scale, valueParser, false));
          }
          break;
        default:
          // Keys other than "k" are skipped.
          reader.O0000Ooo();
      }
    }
    reader.O00000o();

    if (!keyframes.isEmpty()) {
      fixKeyframes(keyframes);
    }

    return keyframes;
  }

  /**
   * Between each frame, the ending value is equal to the start value of the next frame.
   */
  public static <T> void fixKeyframes(final List<? extends Keyframe<T>> keyframes) {
    // First, correct the end frame.
    int size = keyframes.size();
    // Needs a non-empty list. Each end frame becomes the next start frame: starts 0, 10, 20 give
    // ends 10 and 20, and the last keeps its own.
    for (int i = 0; i < size - 1; i++) {
      Keyframe<T> keyframe = keyframes.get(i);
      Keyframe<T> nextKeyframe = keyframes.get(i + 1);
      keyframe.endFrame = nextKeyframe.startFrame;
      if (keyframe.endValue == null && nextKeyframe.startValue != null) {
        keyframe.endValue = nextKeyframe.startValue;
        // The path is rebuilt because it depends on the end value just filled in.
        if (keyframe instanceof PathKeyframe) {
          ((PathKeyframe) keyframe).createPath();
        }
      }
    }

    // Next, remove the last keyframe if it has no start or end value.
    Keyframe<T> lastKeyframe = keyframes.get(size - 1);
    // A last keyframe without a start or end value is dropped, but only when another keyframe
    // remains.
    if ((lastKeyframe.startValue == null || lastKeyframe.endValue == null)
        && keyframes.size() > 1) {
      keyframes.remove(lastKeyframe);
    }
  }
}
