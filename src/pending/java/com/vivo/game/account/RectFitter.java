package com.vivo.game.account;

import android.graphics.RectF;

/**
 * Fit strategies used to match the size of one rectangle to another.
 */
public class RectFitter {

	/**
	 * Returns the strategy for the given fit mode: 0 chooses by aspect ratio, 1 uses
	 * {@link #CROP_BOTTOM}, 2 uses {@link #CROP_SIDES}.
	 */
	public static FitStrategy getFitStrategy(
			int fitMode,
			boolean fitByWidth,
			RectF scaledCropRect,
			RectF scaledMaxCropRect) {
		FitStrategy strategy;
		// Modes outside 0 to 2 throw IllegalArgumentException.
		switch (fitMode) {
			case 0:
				strategy = isFitByWidth(
						fitByWidth,
						scaledCropRect,
						scaledMaxCropRect) ? CROP_BOTTOM : CROP_SIDES;
				break;
			case 1:
				strategy = CROP_BOTTOM;
				break;
			case 2:
				strategy = CROP_SIDES;
				break;
			default:
				throw new IllegalArgumentException("Invalid fit mode: " + fitMode);
		}
		return strategy;
	}

	/**
	 * Compares the aspect ratios of the two rectangles to decide whether they should be fitted by
	 * width.
	 *
	 * @param fitByWidth Selects the direction of the comparison.
	 * @return {@code true} if the fit should be performed by width, {@code false}
	 * otherwise.
	 */
	public static boolean isFitByWidth(
			boolean fitByWidth,
			RectF scaledCropRect,
			RectF scaledMaxCropRect) {
		final float cropWidth = scaledCropRect.width();
		final float cropHeight = scaledCropRect.height();
		final float maxWidth = scaledMaxCropRect.width();
		final float maxHeight = scaledMaxCropRect.height();
		// Example with crop 100x50 and max 200x200: when fitByWidth is set, 200*100/200 = 100 >=
		// 50 gives true (CROP_BOTTOM). Otherwise 200*50/100 = 100 >= 200 gives false (CROP_SIDES).
		// A zero width can produce NaN, which compares false.
		return fitByWidth ? (maxHeight * cropWidth / maxWidth) >= cropHeight : (maxWidth * cropHeight / cropWidth) >= maxHeight;
	}

	/**
	 * Strategy that keeps both widths equal and trims the height difference from the bottom of the
	 * rectangle.
	 */
	public static final FitStrategy CROP_BOTTOM = new FitStrategy() {
		@Override
		public ScaleInfo computeFit(float fraction, float startFraction, float endFraction, float startWidth, float startHeight, float endWidth, float endHeight) {
			float currentWidth = MathUtils.lerp(
					startWidth,
					endWidth,
					startFraction,
					endFraction,
					fraction,
					true);

			// Both rectangles are scaled to the shared width. Example: start 100x200, end 200x100,
			// current width 150 give scales 1.5 and 0.75 and heights 300 and 75. A zero start or
			// end width divides by zero.
			float startScale = currentWidth / startWidth;
			float endScale = currentWidth / endWidth;

			return new ScaleInfo(
					startScale,
					endScale,
					currentWidth,
					startHeight * startScale,
					currentWidth,
					endHeight * endScale);
		}

		@Override
		public boolean isOverflow(ScaleInfo info) {
			return info.startHeight > info.endHeight;
		}

		@Override
		public void adjustRect(RectF cropRectF, float fraction, ScaleInfo info) {
			float heightDiff = Math.abs(info.endHeight - info.startHeight);
			// Only the bottom edge moves; the top stays in place.
			cropRectF.bottom -= heightDiff * fraction;
		}
	};

	/**
	 * Strategy that keeps both heights equal and trims half of the width difference from each side
	 * of the rectangle.
	 */
	public static final FitStrategy CROP_SIDES = new FitStrategy() {
		@Override
		public ScaleInfo computeFit(float fraction, float startFraction, float endFraction, float startWidth, float startHeight, float endWidth, float endHeight) {
			float currentHeight = MathUtils.lerp(
					startHeight,
					endHeight,
					startFraction,
					endFraction,
					fraction,
					true);

			float startScale = currentHeight / startHeight;
			// The same scaling as CROP_BOTTOM, with height as the shared dimension.
			float endScale = currentHeight / endHeight;

			return new ScaleInfo(
					startScale,
					endScale,
					startWidth * startScale,
					currentHeight,
					endWidth * endScale,
					currentHeight);
		}

		@Override
		public boolean isOverflow(ScaleInfo info) {
			return info.startWidth > info.endWidth;
		}

		@Override
		public void adjustRect(RectF cropRectF, float fraction, ScaleInfo info) {
			float widthDiff = Math.abs(info.endWidth - info.startWidth);
			// Half the difference comes from each side. Example: widths 300 and 200 at fraction
			// 0.5 move each edge inward by 25.
			cropRectF.left += (widthDiff / 2F) * fraction;
			cropRectF.right -= (widthDiff / 2F) * fraction;
		}
	};
}
