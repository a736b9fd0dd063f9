/*
 * Reads a fill-shape JSON object into a ShapeFill, mapping short keys to name, color, opacity,
 * enabled flag, fill rule and hidden flag.
 */
package com.vivo.game.account;

import android.graphics.Path;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

public class FillParser {

    public static final JsonReader.Options NAMES = JsonReader.Options.of("nm", "c", "o", "fillEnabled", "r", "hd");

    /**
     * Expects the reader already inside the object: it loops while hasNext and never begins or
     * ends the object, so the caller does both. Absent keys leave name, color and opacity null and
     * both flags false.
     */
    public static ShapeFill parse(JsonReader reader, AuthResult composition) throws IOException {
        String name = null;
        IntegerKeyframeAnimation color = null;
        IntegerKeyframeList opacity = null;

        int fillR = 1;
        boolean fillEnabled = false;
        boolean hidden = false;
        while (reader.hasNext()) {
            switch (reader.selectName(NAMES)) {
                case 0:
                    name = reader.nextString();
                    break;
                case 1:
                    color = KeyframeParser.parseColor(reader, composition);
                    break;
                case 2:
                    opacity = KeyframeParser.parseOpacity(reader, composition);
                    break;
                case 3:
                    fillEnabled = reader.nextBoolean();
                    break;
                case 4:
                    fillR = reader.nextInt();
                    break;
                case 5:
                    hidden = reader.nextBoolean();
                    break;
                // Unrecognized names and their values are skipped, so extra keys do not stop
                // parsing.
                default:
                    reader.skipName();
                    reader.skipValue();
            }
        }
        // Only r equal to 1 gives WINDING; any other number, such as 2, gives EVEN_ODD. A missing
        // r keeps the default 1.
        Path.FillType fillType = fillR == 1 ? Path.FillType.WINDING : Path.FillType.EVEN_ODD;
        return new ShapeFill(name, fillEnabled, fillType, color, opacity, hidden);
    }
}
