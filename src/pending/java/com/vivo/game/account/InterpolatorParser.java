/*
 * Parses one animation keyframe from a streaming JSON reader and chooses the interpolator that
 * eases between its start and end values. A simple keyframe is a bare value; a multi-dimensional
 * one is a keyed object holding a start frame, start and end values, easing control points, a hold
 * flag and path control points. Bezier interpolators are built from clamped, scale-normalized
 * points and shared through a static map of weak references keyed by a hash of those points,
 * guarded by the class lock.
 */
package com.vivo.game.account;

import android.graphics.PointF;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.lang.ref.WeakReference;

public class InterpolatorParser {
    /**
     * Bound for control point y values; x values are bound by scale instead.
     */
    public static final float BEZIER_LIMIT = 100f;

    public static final Interpolator LINEAR_INTERPOLATOR = new LinearInterpolator();

    /**
     * Created lazily by getInterpolatorCache; weak values let unused interpolators be collected.
     */
    public static SparseObjectMap<WeakReference<Interpolator>> interpolatorCache;

    /**
     * selectName returns the index of the matched key in this order, which the switch cases in
     * parseKeyframeValues rely on; reordering keys would misassign fields.
     */
    public static JsonReader.Options PATH_KEYS = JsonReader.Options.of("t", "s", "e", "o", "i", "h", "to", "ti");

    public static SparseObjectMap<WeakReference<Interpolator>> getInterpolatorCache() {
        if (interpolatorCache == null) {
            interpolatorCache = new SparseObjectMap<>();
        }
        return interpolatorCache;
    }

    @NonNullParam
    public static WeakReference<Interpolator> getCachedInterpolator(int hash) {
        synchronized (InterpolatorParser.class) {
            return getInterpolatorCache().get(hash);
        }
    }

    public static void cacheInterpolator(int hash, WeakReference<Interpolator> interpolator) {
        synchronized (InterpolatorParser.class) {
            interpolatorCache.put(hash, interpolator);
        }
    }

    /**
     * Helper to parse a Keyframe object.
     */
    public static <T> Keyframe<T> parseKeyframe(JsonReader reader, AuthResult composition,
                                             float scale, ValueParser<T> valueParser, boolean multiDimensional) {
        // True expects a keyed object with frames and easing; false reads a single value through
        // valueParser.
        if (multiDimensional) {
            return parseKeyframeValues(composition, reader, scale, valueParser);
        }
        return parseSimpleKeyframe(reader, scale, valueParser);
    }

    public static <T> Keyframe<T> parseSimpleKeyframe(
            JsonReader reader, float scale, ValueParser<T> valueParser) {
        T value = valueParser.parse(reader, scale);
        return new Keyframe<>(value);
    }

    public static <T> Keyframe<T> parseKeyframeValues(AuthResult composition, com.airbnb.lottie.parser.moshi.JsonReader reader, float scale, ValueParser<T> valueParser) {
        reader.O00000Oo();

        float startFrame = 0f;
        PointF cp1 = null;
        PointF cp2 = null;

        boolean hold = false;

        T startValue = null;
        T endValue = null;

        PointF pathCp1 = null;
        PointF pathCp2 = null;

        // Fields may come in any order, a repeated key overwrites the earlier value, and unknown
        // keys reach the default branch.
        while (reader.O00000oO()) {
            switch (reader.selectName(PATH_KEYS)) {
                case 0:
                    startFrame = (float) reader.O0000O0o();
                    break;
                case 1:
                    startValue = valueParser.parse(reader, scale);
                    break;
                case 2:
                    endValue = valueParser.parse(reader, scale);
                    break;
                case 3:
                    cp1 = PointParser.parsePoint(reader, scale);
                    break;
                case 4:
                    cp2 = PointParser.parsePoint(reader, scale);
                    break;
                case 5:
                    hold = reader.O0000OOo() == 1;
                    break;
                case 6:
                    pathCp1 = PointParser.parsePoint(reader, scale);
                    break;
                case 7:
                    pathCp2 = PointParser.parsePoint(reader, scale);
                    break;
                default:
                    reader.O0000Ooo();
            }
        }
        reader.O00000o();

        Interpolator interpolator = null;
        // A hold keyframe keeps its start value to the end, so the end is overwritten and any
        // control points are ignored.
        if (hold) {
            endValue = startValue;
            interpolator = LINEAR_INTERPOLATOR;
        } else if (cp1 != null && cp2 != null) {
            // Example with scale 2: a control point (3, 150) clamps to (2, 100) here and, on a
            // cache miss, normalizes to (1, 50) below.
            cp1.x = MathUtils.clamp(cp1.x, -scale, scale);
            cp1.y = MathUtils.clamp(cp1.y, -BEZIER_LIMIT, BEZIER_LIMIT);
            cp2.x = MathUtils.clamp(cp2.x, -scale, scale);
            cp2.y = MathUtils.clamp(cp2.y, -BEZIER_LIMIT, BEZIER_LIMIT);

            // The key uses clamped, not normalized, points; normalization happens only on a miss,
            // so on a hit cp1 and cp2 stay in scaled units.
            int hash = BezierUtils.cacheKey(cp1.x, cp1.y, cp2.x, cp2.y);
            WeakReference<Interpolator> interpolatorRef = getCachedInterpolator(hash);
            Interpolator tempInterpolator = null;
            if (interpolatorRef != null) {
                tempInterpolator = interpolatorRef.get();
            }

            // A null reference means never cached and a null referent means the interpolator was
            // collected; both rebuild it.
            if (interpolatorRef == null || tempInterpolator == null) {
                // Normalize the control points by the scale.
                cp1.x /= scale;
                cp1.y /= scale;
                cp2.x /= scale;
                cp2.y /= scale;
                try {
                    tempInterpolator = PathInterpolatorFactory.create(cp1.x, cp1.y, cp2.x, cp2.y);
                } catch (IllegalArgumentException e) {
                    // For the loop-back error the first x is capped at 1 and the second raised to
                    // 0, so (1.4, y1) and (-0.2, y2) become (1, y1) and (0, y2) before retrying;
                    // any other argument error falls back to linear.
                    if (e.getMessage().equals("The Path cannot loop back on itself.")) {
                        tempInterpolator = PathInterpolatorFactory.create(Math.min(cp1.x, 1f), cp1.y, Math.max(cp2.x, 0f), cp2.y);
                    } else {
                        tempInterpolator = new LinearInterpolator();
                    }
                }

                try {
                    // An index error while storing is ignored, so the new interpolator is still
                    // used, just not cached.
                    cacheInterpolator(hash, new WeakReference<>(tempInterpolator));
                } catch (ArrayIndexOutOfBoundsException e) {
                }
            }
            interpolator = tempInterpolator;
        } else {
            interpolator = LINEAR_INTERPOLATOR;
        }

        Keyframe<T> keyframe = new Keyframe<>(composition, startValue, endValue, interpolator, startFrame, null);
        keyframe.pathCp1 = pathCp1;
        keyframe.pathCp2 = pathCp2;
        return keyframe;
    }
}
