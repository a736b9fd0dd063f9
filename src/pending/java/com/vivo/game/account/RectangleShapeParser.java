/*
 * Reads a rectangle shape's name, position, size, roundness and hidden flag from a JsonReader into
 * a RectangleShape.
 */
package com.vivo.game.account;

import android.graphics.PointF;

import com.airbnb.lottie.parser.moshi.JsonReader;

public class RectangleShapeParser {
    public static JsonReader.Options NAMES = JsonReader.Options.of("nm", "p", "s", "r", "hd");

    /**
     * The reader must already be inside the object, since this neither opens nor closes it; absent
     * keys leave their field null, or false for hidden.
     */
    public static RectangleShape parse(JsonReader jsonReader, ParseContext parseContext) {
        FloatKeyframeAnimation roundness = null;
        String name = null;
        PointKeyframeAnimation2 size = null;
        KeyframeProvider<PointF, PointF> position = null;
        boolean hidden = false;
        while (jsonReader.hasNext()) {
            // selectName gives the key's position in NAMES: 0 nm, 1 p, 2 s, 3 r, 4 hd, or another
            // value when no name matches, which is skipped.
            int index = jsonReader.selectName(NAMES);
            if (index == 0) {
                name = jsonReader.nextString();
            } else if (index == 1) {
                position = PointProviderParser.parsePointProvider(jsonReader, parseContext);
            } else if (index == 2) {
                size = KeyframeParser.parsePoint(jsonReader, parseContext);
            } else if (index == 3) {
                roundness = KeyframeParser.parseFloat(jsonReader, parseContext);
            } else if (index != 4) {
                jsonReader.skipValue();
            } else {
                hidden = jsonReader.nextBoolean();
            }
        }
        return new RectangleShape(name, position, size, roundness, hidden);
    }
}
