/*
 * Reads one JSON object from the reader into a ShapeData. The index that O000000o returns for
 * NAMES picks the field: 0 sets the name, 1 and 2 go to TrackParser for the fill and opacity
 * tracks, 3 goes to EffectParser and 4 sets hidden. Keys that never appear leave their fields null
 * and hidden false.
 */
package com.vivo.game.account;

import com.airbnb.lottie.parser.moshi.JsonReader;

public class ShapeParser {

    /**
     * The five names line up with cases 0 to 4 in parseShape's switch, so their order and the case
     * numbers must change together.
     */
    public static JsonReader.a NAMES = JsonReader.a.O000000o("nm", "c", "o", "tr", "hd");

    public static ShapeData parseShape(JsonReader reader, ParseContext context) {
        String name = null;
        ShapeTrack fillTrack = null;
        ShapeTrack opacityTrack = null;
        ShapeEffect shapeEffect = null;
        boolean hidden = false;
        while (reader.O00000oO()) {
            switch (reader.O000000o(NAMES)) {
                case 0:
                    name = reader.O0000Oo();
                    break;
                case 1:
                    fillTrack = TrackParser.parse(reader, context, false);
                    break;
                case 2:
                    opacityTrack = TrackParser.parse(reader, context, false);
                    break;
                case 3:
                    shapeEffect = EffectParser.parse(reader, context);
                    break;
                case 4:
                    hidden = reader.O00000oo();
                    break;
                default:
                    // Any other result goes to O0000Ooo and changes none of the fields collected
                    // so far.
                    reader.O0000Ooo();
            }
        }
        return new ShapeData(name, fillTrack, opacityTrack, shapeEffect, hidden);
    }
}
