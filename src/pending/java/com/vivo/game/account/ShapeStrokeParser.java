/*
 * Builds a lottie ShapeStroke from one JSON object read through JsonReader. Each case of the outer
 * switch fills one local: name, color, width, opacity, cap type, join type, miter limit, hidden
 * flag, or the dash entries. Animated values go through KeyframeParser with the same AuthResult,
 * and that result is also marked when a dash entry appears. Whatever stays unset keeps its default
 * and is passed to the ShapeStroke constructor as is.
 */
package com.vivo.game.account;

import com.airbnb.lottie.model.content.ShapeStroke;
import com.airbnb.lottie.parser.moshi.JsonReader;

import java.util.ArrayList;
import java.util.List;

public class ShapeStrokeParser {

    public static JsonReader.a NAMES = JsonReader.a
            .O000000o("nm", "c", "w", "o", "lc", "lj", "ml", "hd", "d");
    public static final JsonReader.a PROPERTY_NAMES = JsonReader.a.O000000o("n", "v");

    public static ShapeStroke parse(
            JsonReader reader, AuthResult result) {
        // Without a matching field, name, color, width, opacity, offset, cap and join stay null,
        // miterLimit stays 0, hidden stays false and the dash list stays empty.
        String name = null;
        AnimatableColorValue color = null;
        AnimatableFloatValue width = null;
        IntegerKeyframeList opacity = null;
        AnimatableFloatValue offset = null;
        List<AnimatableFloatValue> lineDashPattern = new ArrayList<>();
        boolean hidden = false;

        ShapeStroke.LineCapType capType = null;
        ShapeStroke.LineJoinType joinType = null;
        float miterLimit = 0f;

        while (reader.O00000oO()) {
            switch (reader.O000000o(NAMES)) {
                case 0:
                    name = reader.O0000Oo();
                    break;
                case 1:
                    color = KeyframeParser.parseColor(reader, result);
                    break;
                case 2:
                    width = KeyframeParser.parseFloat(reader, result);
                    break;
                case 3:
                    opacity = KeyframeParser.parseInteger(reader, result);
                    break;
                case 4:
                    // The read value is shifted down by one before indexing, so 1 picks the first
                    // LineCapType constant; 0, or a value past the constant count, throws
                    // ArrayIndexOutOfBoundsException.
                    capType = ShapeStroke.LineCapType.values()[reader.O0000OOo() - 1];
                    break;
                case 5:
                    // Same shift as the cap type: 1 picks the first LineJoinType constant.
                    joinType = ShapeStroke.LineJoinType.values()[reader.O0000OOo() - 1];
                    break;
                case 6:
                    miterLimit = (float) reader.O0000O0o();
                    break;
                case 7:
                    hidden = reader.O00000oo();
                    break;
                // Each dash entry adds its value under its "n" string: "o" becomes the offset,
                // while "d" and "g" are appended in reading order and mark the result as having a
                // dash pattern. Any other string adds nothing.
                case 8:
                    reader.O000000o();
                    while (reader.O00000oO()) {
                        // Reset for every entry, so a value or name from an earlier entry cannot
                        // carry over.
                        String n = null;
                        AnimatableFloatValue val = null;
                        reader.O00000Oo();
                        while (reader.O00000oO()) {
                            int i = reader.O000000o(PROPERTY_NAMES);
                            switch (i) {
                                case 0:
                                    n = reader.O0000Oo();
                                    break;
                                case 1:
                                    val = KeyframeParser
                                            .parseFloat(reader, result);
                                    break;
                                // A field that matches neither case is passed to both reader calls
                                // and contributes no value.
                                default:
                                    reader.O0000OoO();
                                    reader.O0000Ooo();
                            }
                        }
                        reader.O00000o();
                        switch (n) {
                            case "o":
                                offset = val;
                                break;
                            case "d":
                                // Fall through.
                            case "g":
                                result.setHasDashPattern(true);
                                lineDashPattern.add(val);
                                break;
                        }
                    }
                    reader.O00000o0();
                    if (lineDashPattern.size() == 1) {
                        // A single dash value is repeated to form a pair.
                        lineDashPattern.add(lineDashPattern.get(0));
                    }
                    break;
                // Fields outside the nine cases are handed to reader.O0000Ooo() and leave every
                // local unchanged.
                default:
                    reader.O0000Ooo();
            }
        }

        // The constructor takes offset and the dash list before color, opacity and width, so the
        // order here differs from the parse order.
        return new ShapeStroke(name, offset, lineDashPattern, color, opacity, width, capType, joinType,
                miterLimit, hidden);
    }
}
