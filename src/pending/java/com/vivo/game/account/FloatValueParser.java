/*
 * Stateless shared parser that reads one float through PointParser.readFloat and multiplies it by
 * scale, e.g. 2.5 at scale 2 gives 5.0.
 */
package com.vivo.game.account;

import com.airbnb.lottie.parser.moshi.JsonReader;

public class FloatValueParser implements ValueParser<Float> {
    public static final FloatValueParser INSTANCE = new FloatValueParser();

    @Override
    public Float parse(JsonReader reader, float scale) {
        return PointParser.readFloat(reader) * scale;
    }
}
