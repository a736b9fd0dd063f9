/*
 * Parses one path keyframe from JSON and wraps it, together with the given result object, in a
 * PathKeyframe.
 */
package com.vivo.game.account;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

public class AnimatableValueParser {

    public static PathKeyframe parse(
            JsonReader reader, AuthResult authResult) {
        try {
        // A JSON object as the next token marks a multi-dimensional value; peek only inspects that
        // token, so the reader stays in place for the keyframe parser.
        boolean multiDimensions = reader.peek() == JsonReader.Token.BEGIN_OBJECT;
        Keyframe keyframe =
                InterpolatorParser.parse(reader, authResult, BezierUtils.getScale(), PathPointParser.INSTANCE, multiDimensions);
        return new PathKeyframe(authResult, keyframe);
        } catch (IOException e) {
            // The IOException is rethrown unchecked, so callers need not declare it.
            throw new IllegalStateException(e);
        }
    }
}
