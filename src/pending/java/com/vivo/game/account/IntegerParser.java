/*
 * Reads one JSON number as a float, multiplies by scale and rounds to an Integer; 2.4 at scale 2
 * gives 5.
 */
package com.vivo.game.account;

import com.airbnb.lottie.parser.moshi.JsonReader;

public class IntegerParser implements ValueParser<Integer> {
    public static final IntegerParser INSTANCE = new IntegerParser();

    @Override
    public Integer parse(JsonReader reader, float scale) {
        return Math.round(PointParser.readFloat(reader) * scale);
    }
}
