/*
 * Builds a GradientFill from one JSON object, reading its keys in any order and keeping the
 * default for each key that is absent. The gradient colour entry is a nested object whose point
 * count has to be read before its colour keyframes for that count to reach KeyframeParser.
 */
package com.vivo.game.account;

import android.graphics.Path;

import com.airbnb.lottie.model.content.GradientType;
import com.airbnb.lottie.parser.moshi.JsonReader;

public class GradientFillParser {
    /**
     * selectName returns the position of the matched name in this list, so each switch case number
     * below depends on this order.
     */
    public static final JsonReader.Options NAMES = JsonReader.Options.of(
            "nm", "g", "o", "t", "s", "e", "r", "hd");
    public static final JsonReader.Options POINT_KEYS = JsonReader.Options.of("p", "k");

    public static GradientFill parse(JsonReader reader, ParseContext parseContext) {
        String name = null;
        GradientType gradientType = null;
        KeyframeValueAnimation gradientColor = null;
        IntegerKeyframeList opacity = null;
        PointKeyframeAnimation2 startPoint = null;
        PointKeyframeAnimation2 endPoint = null;
        // Used when the r key is missing; gradientType and the animated parts stay null when their
        // keys are absent.
        Path.FillType fillType = Path.FillType.WINDING;
        boolean hidden = false;

        while (reader.O00000oO()) {
            switch (reader.selectName(NAMES)) {
                case 0:
                    name = reader.O0000Oo();
                    break;
                case 1: {
                    // -1 stands for an unknown point count and is what parseGradientColor receives
                    // if k comes before p.
                    int points = -1;
                    reader.O00000Oo();
                    while (reader.O00000oO()) {
                        switch (reader.selectName(POINT_KEYS)) {
                            case 0:
                                points = reader.O0000OOo();
                                break;
                            case 1:
                                gradientColor = KeyframeParser.parseGradientColor(reader, parseContext, points);
                                break;
                            default:
                                reader.O0000OoO();
                                reader.O0000Ooo();
                        }
                    }
                    reader.O00000o();
                    break;
                }
                case 2:
                    opacity = KeyframeParser.parseIntegerKeyframes(reader, parseContext);
                    break;
                case 3:
                    // Only 1 selects LINEAR; every other number, such as 2, selects RADIAL.
                    gradientType = reader.O0000OOo() == 1
                            ? GradientType.LINEAR : GradientType.RADIAL;
                    break;
                case 4:
                    startPoint = KeyframeParser.parsePointKeyframes(reader, parseContext);
                    break;
                case 5:
                    endPoint = KeyframeParser.parsePointKeyframes(reader, parseContext);
                    break;
                case 6:
                    // 1 keeps WINDING and any other value switches to EVEN_ODD.
                    fillType = reader.O0000OOo() == 1 ? Path.FillType.WINDING : Path.FillType.EVEN_ODD;
                    break;
                case 7:
                    hidden = reader.O00000oo();
                    break;
                // Names not listed in NAMES land here.
                default:
                    reader.O0000OoO();
                    reader.O0000Ooo();
            }
        }

        // The two nulls fill the constructor slots after the end point; no key read here supplies
        // them.
        return new GradientFill(
                name, gradientType, fillType, gradientColor, opacity, startPoint, endPoint, null, null, hidden);
    }
}
