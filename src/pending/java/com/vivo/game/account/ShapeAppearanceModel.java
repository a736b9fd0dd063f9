package com.vivo.game.account;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

import androidx.annotation.RestrictTo;

/**
 * This class specifies the shape of all four corners, and the four edges between the corners. The
 * shape of corners and edges is defined by CornerTreatments and EdgeTreatments respectively. Also
 * specified is the size of each of the four corners.
 *
 * <p>To construct a ShapeAppearanceModel, use {@link #builder()}, or one of the builder methods
 * that read the shapeAppearance and shapeAppearanceOverlay attributes or a shape appearance style
 * resource.
 *
 * <p>A shape appearance style may set these items: <code>
 * <item name="cornerFamily"></item>
 * <item name="cornerFamilyTopRight"></item>
 * <item name="cornerFamilyTopLeft"></item>
 * <item name="cornerFamilyBottomLeft"></item>
 * <item name="cornerFamilyBottomRight"></item>
 * <item name="cornerSize">value in dimension units or as a fraction</item>
 * <item name="cornerSizeTopRight">value in dimension units or as a fraction</item>
 * <item name="cornerSizeTopLeft">value in dimension units or as a fraction</item>
 * <item name="cornerSizeBottomRight">value in dimension units or as a fraction</item>
 * <item name="cornerSizeBottomLeft">value in dimension units or as a fraction</item>
 * </code>
 *
 * Use the method {@link #withCornerSize(float)} to produce a new copy of a ShapeAppearanceModel
 * with the same corner treatments, but different corner sizes.
 */
public class ShapeAppearanceModel {

    /**
     * This single instance is shared by every user of the constant. It is created with the
     * relative value 0.5f.
     */
    public static final CornerSize DEFAULT_CORNER_SIZE = new RelativeCornerSize(0.5f);

    /**
     * The fields are public and are assigned only by the constructors. A model built from a
     * Builder holds the same treatment and size objects the builder held when build() ran.
     */
    public CornerTreatment topLeftCorner;
    public CornerTreatment topRightCorner;
    public CornerTreatment bottomRightCorner;
    public CornerTreatment bottomLeftCorner;

    public CornerSize topLeftSize;
    public CornerSize topRightSize;
    public CornerSize bottomRightSize;
    public CornerSize bottomLeftSize;

    public EdgeTreatment topEdge;
    public EdgeTreatment leftEdge;
    public EdgeTreatment bottomEdge;
    public EdgeTreatment rightEdge;

    @NonNull
    public static Builder builder() {
        return new Builder();
    }


    /**
     * This class creates shape appearances of individual corner and edge treatments and sizes. A
     * builder instance may be used to construct multiple shape appearances.
     *
     * <p>Setting a rounded or cut corner treatment also sets the size of that corner to the size of
     * the treatment.
     */
    public static final class Builder {

        /**
         * These defaults match the no-argument ShapeAppearanceModel constructor: default corner
         * and edge treatments and zero absolute sizes. A fresh builder therefore builds the same
         * shape as new ShapeAppearanceModel().
         */
        @NonNull
        public CornerTreatment topLeftCorner =
                CornerTreatmentFactory.createDefaultCornerTreatment();
        @NonNull
        public CornerTreatment topRightCorner =
                CornerTreatmentFactory.createDefaultCornerTreatment();
        @NonNull
        public CornerTreatment bottomRightCorner =
                CornerTreatmentFactory.createDefaultCornerTreatment();
        @NonNull
        public CornerTreatment bottomLeftCorner =
                CornerTreatmentFactory.createDefaultCornerTreatment();

        @NonNull
        public CornerSize topLeftSize = new AbsoluteCornerSize(0);
        @NonNull
        public CornerSize topRightSize = new AbsoluteCornerSize(0);
        @NonNull
        public CornerSize bottomRightSize = new AbsoluteCornerSize(0);
        @NonNull
        public CornerSize bottomLeftSize = new AbsoluteCornerSize(0);

        @NonNull
        public EdgeTreatment topEdge = CornerTreatmentFactory.createDefaultEdgeTreatment();
        @NonNull
        public EdgeTreatment leftEdge = CornerTreatmentFactory.createDefaultEdgeTreatment();
        @NonNull
        public EdgeTreatment bottomEdge = CornerTreatmentFactory.createDefaultEdgeTreatment();
        @NonNull
        public EdgeTreatment rightEdge = CornerTreatmentFactory.createDefaultEdgeTreatment();

        /**
         * Default public constructor.
         */
        public Builder() {
        }

        /**
         * This copies references only, so the builder and the source model share treatment and
         * size objects. Builder setters reassign fields rather than mutating them, so they never
         * alter the source model.
         */
        public Builder(@NonNull ShapeAppearanceModel other) {
            topLeftCorner = other.topLeftCorner;
            topRightCorner = other.topRightCorner;
            bottomRightCorner = other.bottomRightCorner;
            bottomLeftCorner = other.bottomLeftCorner;

            topLeftSize = other.topLeftSize;
            topRightSize = other.topRightSize;
            bottomRightSize = other.bottomRightSize;
            bottomLeftSize = other.bottomLeftSize;

            topEdge = other.topEdge;
            leftEdge = other.leftEdge;
            bottomEdge = other.bottomEdge;
            rightEdge = other.rightEdge;
        }

        /**
         * Sets the same corner treatment for all corners.
         *
         * @param cornerTreatment A corner treatment that can be used for all four corners
         */
        @NonNull
        public Builder setAllCorners(@NonNull CornerTreatment cornerTreatment) {
            // Each per-corner setter may overwrite that corner's size with the treatment's own
            // size. Sizes set before this call can therefore be replaced.
            return setTopLeftCorner(cornerTreatment)
                    .setTopRightCorner(cornerTreatment)
                    .setBottomRightCorner(cornerTreatment)
                    .setBottomLeftCorner(cornerTreatment);
        }

        /**
         * Sets the corner treatment for the top left corner. A rounded or cut corner treatment also
         * sets the top left corner size to the size of the treatment.
         *
         * @param cornerTreatment A corner treatment to apply to the top left corner
         * @return This builder instance for progressive chaining
         */
        @NonNull
        public Builder setTopLeftCorner(@NonNull CornerTreatment cornerTreatment) {
            // A rounded or cut treatment carries its own size, and that size overrides the current
            // top-left size. Any other treatment makes cornerSizeOf return -1 and leaves the size
            // unchanged. If an explicit size must win, set it after the treatment.
            topLeftCorner = cornerTreatment;
            float size = cornerSizeOf(topLeftCorner);
            if (size != -1) {
                setTopLeftCornerSize(size);
            }
            return this;
        }

        @NonNull
        public Builder setTopRightCorner(@NonNull CornerTreatment cornerTreatment) {
            // The rule is the same as for setTopLeftCorner: a rounded or cut treatment replaces
            // the top-right size.
            topRightCorner = cornerTreatment;
            float size = cornerSizeOf(topRightCorner);
            if (size != -1) {
                setTopRightCornerSize(size);
            }
            return this;
        }

        @NonNull
        public Builder setBottomRightCorner(@NonNull CornerTreatment cornerTreatment) {
            // The rule is the same as for setTopLeftCorner: a rounded or cut treatment replaces
            // the bottom-right size.
            bottomRightCorner = cornerTreatment;
            float size = cornerSizeOf(bottomRightCorner);
            if (size != -1) {
                setBottomRightCornerSize(size);
            }
            return this;
        }

        @NonNull
        public Builder setBottomLeftCorner(@NonNull CornerTreatment cornerTreatment) {
            // The rule is the same as for setTopLeftCorner: a rounded or cut treatment replaces
            // the bottom-left size.
            bottomLeftCorner = cornerTreatment;
            float size = cornerSizeOf(bottomLeftCorner);
            if (size != -1) {
                setBottomLeftCornerSize(size);
            }
            return this;
        }

        @NonNull
        public Builder setTopLeftCornerSize(@NonNull CornerSize topLeftCornerSize) {
            topLeftSize = topLeftCornerSize;
            return this;
        }

        /**
         * Set all four corner sizes to one specified size.
         *
         * <p>Note: this will replace all previously specified corner sizes.
         */
        @NonNull
        public Builder setAllCornerSizes(@NonNull CornerSize cornerSize) {
            // All four corners get the very same CornerSize instance. Treatments are left
            // untouched.
            return setTopLeftCornerSize(cornerSize)
                    .setTopRightCornerSize(cornerSize)
                    .setBottomRightCornerSize(cornerSize)
                    .setBottomLeftCornerSize(cornerSize);
        }

        /**
         * Set all four corner sizes to one specified size.
         *
         * <p>Note: this will replace all previously specified corner sizes.
         */
        @NonNull
        public Builder setAllCornerSizes(@FloatDimension float cornerSize) {
            // Each corner gets its own new AbsoluteCornerSize with the same value.
            return setTopLeftCornerSize(cornerSize)
                    .setTopRightCornerSize(cornerSize)
                    .setBottomRightCornerSize(cornerSize)
                    .setBottomLeftCornerSize(cornerSize);
        }

        @NonNull
        public Builder setTopLeftCornerSize(@FloatDimension float topLeftCornerSize) {
            topLeftSize = new AbsoluteCornerSize(topLeftCornerSize);
            return this;
        }

        @NonNull
        public Builder setTopRightCornerSize(@NonNull CornerSize topRightCornerSize) {
            topRightSize = topRightCornerSize;
            return this;
        }

        @NonNull
        public Builder setTopRightCornerSize(@FloatDimension float topRightCornerSize) {
            topRightSize = new AbsoluteCornerSize(topRightCornerSize);
            return this;
        }

        @NonNull
        public Builder setBottomRightCornerSize(@NonNull CornerSize bottomRightCornerSize) {
            bottomRightSize = bottomRightCornerSize;
            return this;
        }

        @NonNull
        public Builder setBottomRightCornerSize(@FloatDimension float bottomRightCornerSize) {
            bottomRightSize = new AbsoluteCornerSize(bottomRightCornerSize);
            return this;
        }

        @NonNull
        public Builder setBottomLeftCornerSize(@NonNull CornerSize bottomLeftCornerSize) {
            bottomLeftSize = bottomLeftCornerSize;
            return this;
        }

        @NonNull
        public Builder setBottomLeftCornerSize(@FloatDimension float bottomLeftCornerSize) {
            bottomLeftSize = new AbsoluteCornerSize(bottomLeftCornerSize);
            return this;
        }

        @NonNull
        public Builder setTopLeftCorner(int cornerTreatment, @FloatDimension float topLeftCornerSize) {
            // Order matters here. The treatment is set first and may apply its own size; the
            // explicit size is applied afterwards and always wins.
            return setTopLeftCorner(
                    CornerTreatmentFactory.createCornerTreatment(cornerTreatment))
                    .setTopLeftCornerSize(topLeftCornerSize);
        }

        @NonNull
        public Builder setTopLeftCorner(
                int cornerTreatment, @NonNull CornerSize topLeftCornerSize) {
            return setTopLeftCorner(
                    CornerTreatmentFactory.createCornerTreatment(cornerTreatment))
                    .setTopLeftCornerSize(topLeftCornerSize);
        }

        @NonNull
        public Builder setTopRightCorner(int cornerTreatment, @FloatDimension float topRightCornerSize) {
            return setTopRightCorner(
                    CornerTreatmentFactory.createCornerTreatment(cornerTreatment))
                    .setTopRightCornerSize(topRightCornerSize);
        }

        @NonNull
        public Builder setTopRightCorner(
                int cornerTreatment, @NonNull CornerSize topRightCornerSize) {
            return setTopRightCorner(
                    CornerTreatmentFactory.createCornerTreatment(cornerTreatment))
                    .setTopRightCornerSize(topRightCornerSize);
        }

        @NonNull
        public Builder setBottomRightCorner(
                int cornerTreatment, @FloatDimension float bottomRightCornerSize) {
            return setBottomRightCorner(
                    CornerTreatmentFactory.createCornerTreatment(cornerTreatment))
                    .setBottomRightCornerSize(bottomRightCornerSize);
        }

        @NonNull
        public Builder setBottomRightCorner(
                int cornerTreatment, @NonNull CornerSize bottomRightCornerSize) {
            return setBottomRightCorner(
                    CornerTreatmentFactory.createCornerTreatment(cornerTreatment))
                    .setBottomRightCornerSize(bottomRightCornerSize);
        }

        @NonNull
        public Builder setBottomLeftCorner(
                int cornerTreatment, @FloatDimension float bottomLeftCornerSize) {
            return setBottomLeftCorner(
                    CornerTreatmentFactory.createCornerTreatment(cornerTreatment))
                    .setBottomLeftCornerSize(bottomLeftCornerSize);
        }

        @NonNull
        public Builder setBottomLeftCorner(
                int cornerTreatment, @NonNull CornerSize bottomLeftCornerSize) {
            return setBottomLeftCorner(
                    CornerTreatmentFactory.createCornerTreatment(cornerTreatment))
                    .setBottomLeftCornerSize(bottomLeftCornerSize);
        }

        @NonNull
        public Builder setAllCorners(int cornerTreatment, @FloatDimension float cornerSize) {
            // This follows the same order as the per-corner variants. Treatments are set first, so
            // cornerSize overrides any size taken from them.
            return setAllCorners(CornerTreatmentFactory.createCornerTreatment(cornerTreatment))
                    .setAllCornerSizes(cornerSize);
        }

        @NonNull
        public Builder setLeftEdge(@NonNull EdgeTreatment leftEdge) {
            this.leftEdge = leftEdge;
            return this;
        }

        @NonNull
        public Builder setBottomEdge(@NonNull EdgeTreatment bottomEdge) {
            this.bottomEdge = bottomEdge;
            return this;
        }

        @NonNull
        public Builder setRightEdge(@NonNull EdgeTreatment rightEdge) {
            this.rightEdge = rightEdge;
            return this;
        }

        @NonNull
        public Builder setTopEdge(@NonNull EdgeTreatment topEdge) {
            this.topEdge = topEdge;
            return this;
        }

        @NonNull
        public Builder setAllEdges(@NonNull EdgeTreatment edgeTreatment) {
            return setLeftEdge(edgeTreatment)
                    .setTopEdge(edgeTreatment)
                    .setRightEdge(edgeTreatment)
                    .setBottomEdge(edgeTreatment);
        }

        @NonNull
        public ShapeAppearanceModel build() {
            // The model copies the builder's current field references. The builder can keep being
            // changed and reused for further models without affecting this one.
            return new ShapeAppearanceModel(this);
        }

        public static CornerTreatment topLeftCornerOf(Builder builder) {
            return builder.topLeftCorner;
        }

        public static CornerTreatment topRightCornerOf(Builder builder) {
            return builder.topRightCorner;
        }

        public static CornerTreatment bottomRightCornerOf(Builder builder) {
            return builder.bottomRightCorner;
        }

        public static CornerTreatment bottomLeftCornerOf(Builder builder) {
            return builder.bottomLeftCorner;
        }

        public static CornerSize topLeftSizeOf(Builder builder) {
            return builder.topLeftSize;
        }

        public static CornerSize topRightSizeOf(Builder builder) {
            return builder.topRightSize;
        }

        public static CornerSize bottomRightSizeOf(Builder builder) {
            return builder.bottomRightSize;
        }

        public static CornerSize bottomLeftSizeOf(Builder builder) {
            return builder.bottomLeftSize;
        }

        public static EdgeTreatment leftEdgeOf(Builder builder) {
            return builder.leftEdge;
        }

        public static EdgeTreatment topEdgeOf(Builder builder) {
            return builder.topEdge;
        }

        public static EdgeTreatment rightEdgeOf(Builder builder) {
            return builder.rightEdge;
        }

        public static EdgeTreatment bottomEdgeOf(Builder builder) {
            return builder.bottomEdge;
        }

        /**
         * Returns the size of a rounded or cut corner treatment, otherwise returns -1.
         */
        public static float cornerSizeOf(CornerTreatment cornerTreatment) {
            // -1 is the "no size" sentinel that the corner setters compare against. A treatment
            // whose size really is -1 is handled the same as one without a size.
            if (cornerTreatment instanceof RoundedCornerTreatment) {
                return ((RoundedCornerTreatment) cornerTreatment).size;
            } else if (cornerTreatment instanceof CutCornerTreatment) {
                return ((CutCornerTreatment) cornerTreatment).size;
            }
            return -1;
        }
    }

    /**
     * This interface is used to transform corner sizes in
     * {@link ShapeAppearanceModel#transformCornerSizes(CornerSizeTransformer)}.
     *
     * @hide
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public interface CornerSizeTransformer {
        /**
         * Used to transform a CornerSize.
         */
        @NonNull
        CornerSize apply(@NonNull CornerSize cornerSize);
    }

    /**
     * This is field for field a copy of the builder's state at this moment.
     */
    public ShapeAppearanceModel(@NonNull Builder builder) {
        topLeftCorner = Builder.topLeftCornerOf(builder);
        topRightCorner = Builder.topRightCornerOf(builder);
        bottomRightCorner = Builder.bottomRightCornerOf(builder);
        bottomLeftCorner = Builder.bottomLeftCornerOf(builder);
        topLeftSize = Builder.topLeftSizeOf(builder);
        topRightSize = Builder.topRightSizeOf(builder);
        bottomRightSize = Builder.bottomRightSizeOf(builder);
        bottomLeftSize = Builder.bottomLeftSizeOf(builder);
        topEdge = Builder.topEdgeOf(builder);
        leftEdge = Builder.leftEdgeOf(builder);
        bottomEdge = Builder.bottomEdgeOf(builder);
        rightEdge = Builder.rightEdgeOf(builder);
    }

    /**
     * These defaults are the same as those of a new Builder.
     */
    public ShapeAppearanceModel() {
        topLeftCorner = CornerTreatmentFactory.createDefaultCornerTreatment();
        topRightCorner = CornerTreatmentFactory.createDefaultCornerTreatment();
        bottomRightCorner = CornerTreatmentFactory.createDefaultCornerTreatment();
        bottomLeftCorner = CornerTreatmentFactory.createDefaultCornerTreatment();
        topLeftSize = new AbsoluteCornerSize(0);
        topRightSize = new AbsoluteCornerSize(0);
        bottomRightSize = new AbsoluteCornerSize(0);
        bottomLeftSize = new AbsoluteCornerSize(0);
        topEdge = CornerTreatmentFactory.createDefaultEdgeTreatment();
        leftEdge = CornerTreatmentFactory.createDefaultEdgeTreatment();
        bottomEdge = CornerTreatmentFactory.createDefaultEdgeTreatment();
        rightEdge = CornerTreatmentFactory.createDefaultEdgeTreatment();
    }

    /**
     * Equivalent to {@link #builder(Context, AttributeSet, int, int, int)} with a default corner
     * size of 0.
     */
    @NonNull
    public static Builder builder(
            @NonNull Context context, AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        return builder(context, attrs, defStyleAttr, defStyleRes, 0);
    }

    @NonNull
    public static Builder builder(
            @NonNull Context context,
            AttributeSet attrs,
            @AttrRes int defStyleAttr,
            @StyleRes int defStyleRes,
            int defaultCornerSize) {
        // The int default is wrapped as an AbsoluteCornerSize.
        return builder(context, attrs, defStyleAttr, defStyleRes, new AbsoluteCornerSize(defaultCornerSize));
    }

    /**
     * Equivalent to {@link #builder(Context, int, int, int)} with a default corner size of 0.
     */
    @NonNull
    public static Builder builder(
            Context context, @StyleRes int defStyleRes, @StyleRes int defStyleOverlay) {
        // A default corner size of 0 becomes AbsoluteCornerSize(0) in the next overload.
        return builder(context, defStyleRes, defStyleOverlay, 0);
    }

    @NonNull
    public static Builder builder(
            Context context,
            @StyleRes int defStyleRes,
            @StyleRes int defStyleOverlay,
            int defaultCornerSize) {
        return builder(context, defStyleRes, defStyleOverlay, new AbsoluteCornerSize(defaultCornerSize));
    }

    /**
     * Create a builder from the shapeAppearance and shapeAppearanceOverlay attributes found in
     * attrs, defStyleAttr or defStyleRes.
     */
    @NonNull
    public static Builder builder(
            @NonNull Context context,
            AttributeSet attrs,
            @AttrRes int defStyleAttr,
            @StyleRes int defStyleRes,
            @NonNull CornerSize defaultCornerSize) {
        // The two attributes are resolved from attrs first, then from defStyleAttr in the theme,
        // then from defStyleRes.
        TypedArray typedArray =
                context.obtainStyledAttributes(
                        attrs, R.styleable.MaterialShape, defStyleAttr, defStyleRes);

        // 0 means the attribute was not found. An overlay id of 0 makes the delegate read only the
        // base style.
        int shapeAppearanceResId = typedArray.getResourceId(R.styleable.MaterialShape_shapeAppearance, 0);
        int shapeAppearanceOverlayResId =
                typedArray.getResourceId(R.styleable.MaterialShape_shapeAppearanceOverlay, 0);
        // The array is recycled before delegating because only the two ids are needed here. The
        // delegate obtains its own TypedArray.
        typedArray.recycle();
        return builder(context, shapeAppearanceResId, shapeAppearanceOverlayResId, defaultCornerSize);
    }

    /**
     * This method will apply the attributes from two different shape appearance styles to create a
     * Builder for a ShapeAppearanceModel. Values added to the second (defStyleOverlay) shadow those
     * defined in the base (defStyleRes) shapeAppearance.
     *
     * @param context          The Context the view is running in, through which it can access the
     *                         current theme, resources, etc.
     * @param defStyleRes      A resource identifier of a style resource that contains the ShapeAppearanceModel
     *                         attributes.
     * @param defStyleOverlay  A resource identifier of a style resource that contains overlaying
     *                         ShapeAppearanceModel attributes.
     * @param defaultCornerSize a default corner size to use when no specific corner size is
     *                         otherwise specified.
     */
    @NonNull
    public static Builder builder(
            Context context,
            @StyleRes int defStyleRes,
            @StyleRes int defStyleOverlay,
            @NonNull CornerSize defaultCornerSize) {
        // Without an overlay, attributes are read from defStyleRes directly.
        int resId = defStyleRes;
        if (defStyleOverlay != 0) {
            // With an overlay, the base style becomes the theme of a wrapper context and the
            // overlay is read against it. Any attribute the overlay leaves unset then falls back
            // to the base style's value.
            context = new ContextThemeWrapper(context, defStyleRes);
            resId = defStyleOverlay;
        }

        TypedArray typedArray = context.obtainStyledAttributes(resId, R.styleable.ShapeAppearance);
        try {
            // Each corner's family falls back in this order: its own cornerFamily* attribute, then
            // cornerFamily, then 0.
            int cornerFamily = typedArray.getInt(R.styleable.ShapeAppearance_cornerFamily, 0);
            int cornerFamilyTopLeft =
                    typedArray.getInt(R.styleable.ShapeAppearance_cornerFamilyTopLeft, cornerFamily);
            int cornerFamilyTopRight =
                    typedArray.getInt(R.styleable.ShapeAppearance_cornerFamilyTopRight, cornerFamily);
            int cornerFamilyBottomRight =
                    typedArray.getInt(R.styleable.ShapeAppearance_cornerFamilyBottomRight, cornerFamily);
            int cornerFamilyBottomLeft =
                    typedArray.getInt(R.styleable.ShapeAppearance_cornerFamilyBottomLeft, cornerFamily);

            // Each corner's size falls back in this order: its own cornerSize* attribute, then
            // cornerSize, then defaultCornerSize.
            CornerSize cornerSize =
                    cornerSizeFromTypedArray(typedArray, R.styleable.ShapeAppearance_cornerSize, defaultCornerSize);

            CornerSize cornerSizeTopLeft =
                    cornerSizeFromTypedArray(typedArray, R.styleable.ShapeAppearance_cornerSizeTopLeft, cornerSize);
            CornerSize cornerSizeTopRight =
                    cornerSizeFromTypedArray(typedArray, R.styleable.ShapeAppearance_cornerSizeTopRight, cornerSize);
            CornerSize cornerSizeBottomRight =
                    cornerSizeFromTypedArray(
                            typedArray, R.styleable.ShapeAppearance_cornerSizeBottomRight, cornerSize);
            CornerSize cornerSizeBottomLeft =
                    cornerSizeFromTypedArray(
                            typedArray, R.styleable.ShapeAppearance_cornerSizeBottomLeft, cornerSize);

            // These setters apply the size after the treatment, so the size read here overrides
            // any size carried by the created treatment.
            return new Builder()
                    .setTopLeftCorner(cornerFamilyTopLeft, cornerSizeTopLeft)
                    .setTopRightCorner(cornerFamilyTopRight, cornerSizeTopRight)
                    .setBottomRightCorner(cornerFamilyBottomRight, cornerSizeBottomRight)
                    .setBottomLeftCorner(cornerFamilyBottomLeft, cornerSizeBottomLeft);
        } finally {
            // Recycling in finally releases the TypedArray even if reading or building throws.
            typedArray.recycle();
        }
    }

    @NonNull
    public static CornerSize cornerSizeFromTypedArray(
            TypedArray typedArray, int index, @NonNull CornerSize defaultValue) {
        // peekValue returns null when the attribute is absent.
        TypedValue value = typedArray.peekValue(index);
        if (value == null) {
            return defaultValue;
        }

        // Dimensions are converted to whole pixels using the current display metrics; for example,
        // 8dp at density 2.0 gives 16.
        if (value.type == TypedValue.TYPE_DIMENSION) {
            return new AbsoluteCornerSize(
                    TypedValue.complexToDimensionPixelSize(value.data, typedArray.getResources().getDisplayMetrics()));
        } else if (value.type == TypedValue.TYPE_FRACTION) {
            // Fractions are read with base 1, so 50% yields 0.5. Only the fraction is stored, not
            // a pixel value.
            return new RelativeCornerSize(value.getFraction(1.0f, 1.0f));
        }
        // Any other value type, such as a plain float or a reference, falls back to the default.
        return defaultValue;
    }

    /** Returns the CornerTreatment for the top left corner. */
    @NonNull
    public CornerTreatment getTopLeftCorner() {
        return topLeftCorner;
    }

    /** Returns the CornerTreatment for the top right corner. */
    @NonNull
    public CornerTreatment getTopRightCorner() {
        return topRightCorner;
    }

    /** Returns the CornerTreatment for the bottom right corner. */
    @NonNull
    public CornerTreatment getBottomRightCorner() {
        return bottomRightCorner;
    }

    /** Returns the CornerTreatment for the bottom left corner. */
    @NonNull
    public CornerTreatment getBottomLeftCorner() {
        return bottomLeftCorner;
    }

    /** Returns the CornerSize for the top left corner. */
    @NonNull
    public CornerSize getTopLeftSize() {
        return topLeftSize;
    }

    /** Returns the CornerSize for the top right corner. */
    @NonNull
    public CornerSize getTopRightSize() {
        return topRightSize;
    }


    /** Returns the CornerSize for the bottom right corner. */
    @NonNull
    public CornerSize getBottomRightSize() {
        return bottomRightSize;
    }

    /** Returns the CornerSize for the bottom left corner. */
    @NonNull
    public CornerSize getBottomLeftSize() {
        return bottomLeftSize;
    }

    /** Returns the EdgeTreatment for the top edge. */
    @NonNull
    public EdgeTreatment getTopEdge() {
        return topEdge;
    }

    /** Returns the EdgeTreatment for the left edge. */
    @NonNull
    public EdgeTreatment getLeftEdge() {
        return leftEdge;
    }

    /** Returns the EdgeTreatment for the right edge. */
    @NonNull
    public EdgeTreatment getRightEdge() {
        return rightEdge;
    }

    /** Returns the EdgeTreatment for the bottom edge. */
    @NonNull
    public EdgeTreatment getBottomEdge() {
        return bottomEdge;
    }

    /** Returns a ShapeAppearanceModel whose corner sizes are all set to the given size. */
    @NonNull
    public ShapeAppearanceModel withCornerSize(float cornerSize) {
        // Treatments and edges are kept and only the four sizes change. A new model is returned
        // and this one is left as it was.
        return toBuilder().setAllCornerSizes(cornerSize).build();
    }

    /** Returns a ShapeAppearanceModel whose corner sizes are all set to the given size. */
    @NonNull
    public ShapeAppearanceModel withCornerSize(@NonNull CornerSize cornerSize) {
        return toBuilder().setAllCornerSizes(cornerSize).build();
    }

    @NonNull
    public Builder toBuilder() {
        return new Builder(this);
    }

    /**
     * Transforms each of the corner sizes in this ShapeAppearanceModel using the given {@link
     * CornerSizeTransformer}.
     *
     * @hide
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @NonNull
    public ShapeAppearanceModel transformCornerSizes(@NonNull CornerSizeTransformer transformer) {
        // Only the sizes are transformed; treatments and edges are carried over. The transformer
        // is called once per corner, in the order top-left, top-right, bottom-left, bottom-right.
        return toBuilder()
                .setTopLeftCornerSize(transformer.apply(getTopLeftSize()))
                .setTopRightCornerSize(transformer.apply(getTopRightSize()))
                .setBottomLeftCornerSize(transformer.apply(getBottomLeftSize()))
                .setBottomRightCornerSize(transformer.apply(getBottomRightSize()))
                .build();
    }

    /**
     * Returns true if this describes a round rectangle. False otherwise.
     *
     * @hide
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public boolean isRoundRect(@NonNull RectF bounds) {
        // Sizes are resolved against bounds before they are compared, using exact float equality.
        // An absolute size and a relative size that resolve to the same value therefore count as
        // equal.
        float cornerSize = topLeftSize.getCornerSize(bounds);
        boolean cornerSizeSame =
                topRightSize.getCornerSize(bounds) == cornerSize
                        && bottomLeftSize.getCornerSize(bounds) == cornerSize
                        && bottomRightSize.getCornerSize(bounds) == cornerSize;
        // Edges must be exactly the EdgeTreatment class, and any subclass disqualifies the shape.
        // Corners below are checked with instanceof, so subclasses of RoundedCornerTreatment are
        // accepted.
        boolean topEdgeEligible = (leftEdge.getClass().equals(EdgeTreatment.class)
                && rightEdge.getClass().equals(EdgeTreatment.class)
                && topEdge.getClass().equals(EdgeTreatment.class)
                && bottomEdge.getClass().equals(EdgeTreatment.class));
        boolean cornerEligible = topRightCorner instanceof RoundedCornerTreatment
                && topLeftCorner instanceof RoundedCornerTreatment
                && bottomRightCorner instanceof RoundedCornerTreatment
                && bottomLeftCorner instanceof RoundedCornerTreatment;

        return topEdgeEligible && cornerSizeSame && cornerEligible;
    }
}
