/*
 * Reads one shape object from a Lottie JSON stream: it scans keys until the "ty" type string
 * appears, then hands the reader, positioned just after that key, to the parser for that type,
 * skips whatever that parser left in the object and closes it.
 */
package com.vivo.game.account;

import com.airbnb.lottie.parser.moshi.JsonReader;

public class ShapeParser2 {
  public static JsonReader.a TYPE_AND_DATA_KEYS = JsonReader.a.O000000o("ty", "d");

  @NonNullParam public static ContentModel parseShape(
      JsonReader reader, AuthResult authResult) {
    ContentModel model = null;

    String type = null;
    // fillType is only read when "d" comes before "ty": {"d":3,"ty":"el"} passes 3 to
    // EllipseParser, while {"ty":"el","d":3} keeps the default 2 and leaves the "d" key for later
    // reading.
    int fillType = 2;
    reader.beginObject();
    // stop reading keys as soon as the shape type is known
    typeLoop:
    while (reader.hasNext()) {
      int index = reader.O000000o(TYPE_AND_DATA_KEYS);
      switch (index) {
        case 0:
          type = reader.nextString();
          break typeLoop;
        case 1:
          fillType = reader.nextInt();
          break;
        default:
          reader.skipName();
          reader.skipValue();
      }
    }
    // An object with no "ty" key yields null.
    if (type == null) {
      return null;
    }

    switch (type) {
      case "gr":
        model = ShapeGroupParser.parseShapeGroup(reader, authResult);
        break;
      case "st":
        model = ShapeStrokeParser.parse(reader, authResult);
        break;
      case "gs":
        model = GradientStrokeParser.parse(reader, authResult);
        break;
      case "fl":
        model = FillParser.parse(reader, authResult);
        break;
      case "gf":
        model = GradientFillParser.parse(reader, authResult);
        break;
      case "tr":
        model = EffectParser.parse(reader, authResult);
        break;
      case "sh":
        model = ShapePathParser.parse(reader, authResult);
        break;
      case "el":
        model = EllipseParser.parse(reader, authResult, fillType);
        break;
      case "rc":
        model = RectangleShapeParser.parse(reader, authResult);
        break;
      case "tm":
        model = TrimPathParser.parse(reader, authResult);
        break;
      case "sr":
        model = StarParser.parse(reader, authResult);
        break;
      case "mm":
        // Merge paths still produce a model; the warning is only recorded on the AuthResult.
        model = MergePathsParser.parse(reader);
        authResult.addWarning(
            "Animation contains merge paths. Merge paths are only supported on KitKat+ "
                + "and must be manually enabled by calling enableMergePathsForKitKatAndAbove().");
        break;
      case "rp":
        model = ShapeParser.parseShape(reader, authResult);
        break;
      default:
        // An unknown type leaves the model null; its remaining keys are skipped below.
        Logger.warning("Unknown shape type " + type);
    }

    // Drains any keys the chosen parser did not consume so endObject can close this object.
    while (reader.hasNext()) {
      reader.skipValue();
    }
    reader.endObject();
    return model;
  }
}
