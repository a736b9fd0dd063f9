/*
 * Parses a text style object from a JsonReader: the outer object is opened, its "a" entry goes to
 * parseTextProperty, and other keys are skipped. parseTextProperty reads fill and stroke colours
 * as integer keyframes and stroke width and tracking as float keyframes into a TextProperties.
 */
package com.vivo.game.account;

import com.airbnb.lottie.parser.moshi.JsonReader;

public class TextStyleParser {
    public static JsonReader.Options NAMES = JsonReader.Options.of("a");
    public static JsonReader.Options PROPERTY_NAMES = JsonReader.Options.of("fc", "sc", "sw", "t");

    public static TextProperties parseTextProperties(JsonReader jsonReader, ParseContext parseContext) {
        jsonReader.beginObject();
        TextProperties properties = null;
        while (jsonReader.hasNext()) {
            if (jsonReader.selectName(NAMES) != 0) {
                jsonReader.skipName();
                jsonReader.skipValue();
            } else {
                properties = parseTextProperty(jsonReader, parseContext);
            }
        }
        jsonReader.endObject();
        // With no "a" key, a TextProperties with all four parts null is returned instead of null;
        // if "a" repeats, the last one wins.
        return properties == null ? new TextProperties(null, null, null, null) : properties;
    }

    public static TextProperties parseTextProperty(JsonReader jsonReader, ParseContext parseContext) {
        FloatKeyframeAnimation tracking = null;
        jsonReader.beginObject();
        IntegerKeyframeAnimation2 fillColor = null;
        IntegerKeyframeAnimation2 strokeColor = null;
        FloatKeyframeAnimation strokeWidth = null;
        while (jsonReader.hasNext()) {
            // Index follows PROPERTY_NAMES: 0 fc, 1 sc, 2 sw, 3 t; unmatched keys are skipped
            // along with their values.
            int index = jsonReader.selectName(PROPERTY_NAMES);
            if (index == 0) {
                fillColor = KeyframeParser.parseInteger(jsonReader, parseContext);
            } else if (index == 1) {
                strokeColor = KeyframeParser.parseInteger(jsonReader, parseContext);
            } else if (index == 2) {
                strokeWidth = KeyframeParser.parseFloat(jsonReader, parseContext);
            } else if (index != 3) {
                jsonReader.skipName();
                jsonReader.skipValue();
            } else {
                tracking = KeyframeParser.parseFloat(jsonReader, parseContext);
            }
        }
        jsonReader.endObject();
        return new TextProperties(fillColor, strokeColor, strokeWidth, tracking);
    }
}
