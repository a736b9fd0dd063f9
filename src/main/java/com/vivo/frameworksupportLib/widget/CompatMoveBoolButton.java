/*
 * A two-state switch view that draws a track, a sliding thumb and, at lower density levels, two
 * fading dots, all from theme resources; without a track drawable, measuring, drawing, touch and
 * click handling fall back to plain View behaviour. Position is kept as thumbOffset, where 0 is
 * the checked end and maxOffset the unchecked end, and onDraw derives the track alpha, thumb
 * bounds and dot alpha from it. Taps and clicks run a timed interpolated animation, while drags
 * end with a halving-step settle. Both run as messages on animationHandler and end in
 * onSwitchFinished, which reports the new state to the listener. A separate loading loop on the
 * same handler spins six dots inside the thumb and fades them in or out, and touch input is
 * refused while it or a switch animation runs.
 */
package com.vivo.frameworksupportLib.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.PathInterpolator;
import android.widget.Checkable;

import com.vivo.game.apf.DisplayUtil;
import com.vivo.game.apf.ScreenDensityLevel;
import com.vivo.game.apf.ThemeResources;

public class CompatMoveBoolButton extends View implements Checkable {
	public Drawable trackDrawable;
	public Drawable trackOffDrawable;
	public Drawable thumbDrawable;
	public Drawable thumbDisabledDrawable;
	public Drawable dotDrawable1;
	public Drawable dotDrawable2;
	public Drawable dotDisabledDrawable1;
	public Drawable dotDisabledDrawable2;
	/**
	 * Set in initLayout; level 3 and up gets a stretching thumb (non-zero spacing) and no dots,
	 * lower levels get the dots and a fixed-width thumb.
	 */
	public float screenDensityLevel;
	/**
	 * These are this class's own fields, separate from View's padding; the constructor sets only
	 * paddingTop and paddingBottom.
	 */
	public int paddingLeft;
	public int paddingRight;
	public int paddingTop;
	public int paddingBottom;
	/**
	 * How far the thumb may stretch while moving; initLayout caps it at 10 density-scaled pixels,
	 * or forces it to 0 below density level 3.
	 */
	public int spacing;
	public static final int ANIMATION_DURATION = 330;

	public static final int TOUCH_IDLE = 0;

	public static final int TOUCH_PRESSED = 1;

	public static final int TOUCH_DRAGGING = 2;

	/**
	 * settledOffset lags the thumb by this fraction of ANIMATION_DURATION, so the timed loop runs
	 * until elapsed time reaches 1.27 times 330 ms, about 419 ms.
	 */
	public static final float ANIMATION_DELAY_FRACTION = 0.27f;

	/**
	 * 1.5 times the system scaled touch slop; horizontal movement beyond it turns a press into a
	 * drag.
	 */
	public int touchSlop;

	public static final int POSITION_LEFT = 0;
	public static final int POSITION_RIGHT = 1;
	/**
	 * Left edges in pixels from which thumbOffset is subtracted: checkedX for the thumb, primaryX
	 * and secondaryX for the two dots.
	 */
	public int primaryX;
	public int secondaryX;
	public int checkedX;

	/**
	 * Thumb travel in pixels; thumbOffset runs from 0 (checked, thumb at checkedX) to maxOffset
	 * (unchecked).
	 */
	public int maxOffset;

	/**
	 * Start and end offsets shared by both switch loops on animationHandler.
	 */
	public int startOffset;

	public int targetOffset;

	/**
	 * One of the TOUCH_ constants; onDraw also reads it to choose the dragging thumb shape, and it
	 * stays TOUCH_DRAGGING through a drag settle until onSwitchFinished resets it.
	 */
	public int touchState;

	public int pendingTouchState;

	public float lastTouchX;

	public OnCheckedChangeListener listener;

	/**
	 * settledOffset trails this during animations, and onDraw stretches the thumb between the two
	 * positions.
	 */
	public int thumbOffset;

	public int settledOffset;

	public int thumbRadius;

	public boolean loading = false;

	/**
	 * Rotation in degrees applied to the loading dots; it grows by scrollSpeed every 16 ms tick,
	 * roughly 267 degrees per second.
	 */
	public float loadingProgress = 0;

	public float scrollSpeed = 4.27F;

	/**
	 * Direction of the loading dots' alpha fade, applied by the MSG_LOADING tick; a finished fade
	 * clears both flags.
	 */
	public boolean animatingOn = false;

	public boolean animatingOff = false;

	public static final int MSG_LOADING = 3;

	public static final int MSG_SETTLE = 4;

	/**
	 * Fade progress saved for Status on a 0 to 256 scale, so 0.5 is stored as 128.
	 */
	public int statusProgress = 0;
	public int statusTarget = 0;

	/**
	 * Paints the loading dots; its alpha is the fade level.
	 */
	public Paint paint;

	/**
	 * Snapshot of the loading state returned by getStatus and restored by setStatus; progress is a
	 * 0 to 1 fraction.
	 */
	public static class Status {
		public float progress;
		public float loadingProgress;
		public static final int STATE_CHECKING = 0;
		public static final int STATE_LOADING = 1;
		public static final int STATE_UNCHECKING = 2;
		public static final int STATE_IDLE = 3;
		public int state;
	}

	public CompatMoveBoolButton(Context context) {
		this(context, null);
	}

	public CompatMoveBoolButton(Context context, AttributeSet attrs) {
		this(context, attrs, ThemeResources.getInstance(context).getMoveBoolButtonStyleAttr());
	}

	public CompatMoveBoolButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Resources res = context.getResources();

		// Each drawable is loaded only for a non-zero theme resource id; the track id alone sets
		// hasTrack, which gates initLayout and the custom measuring, drawing and touch handling.
		int trackresid = ThemeResources.getInstance(context).getTrackDrawableId();
		if (trackresid != 0) {
			trackDrawable = res.getDrawable(trackresid);
			hasTrack = true;
		}
		int trackoffresid = ThemeResources.getInstance(context).getTrackOffDrawableId();
		if (trackoffresid != 0) {
			trackOffDrawable = res.getDrawable(trackoffresid);
		}
		int thumbresid = ThemeResources.getInstance(context).getThumbDrawableId();
		if (thumbresid != 0) {
			thumbDrawable = res.getDrawable(thumbresid);
		}
		int thumbresidDis = ThemeResources.getInstance(context).getThumbDisabledDrawableId();
		if (thumbresidDis != 0) {
			thumbDisabledDrawable = res.getDrawable(thumbresidDis);
		}
		int doth = ThemeResources.getInstance(context).getDot1DrawableId();
		if (doth != 0) {
			dotDrawable1 = res.getDrawable(doth);
		}
		int dotd = ThemeResources.getInstance(context).getDot2DrawableId();
		if (dotd != 0) {
			dotDrawable2 = res.getDrawable(dotd);
		}
		int dotDish = ThemeResources.getInstance(context).getDot1DisabledDrawableId();
		if (dotDish != 0) {
			dotDisabledDrawable1 = res.getDrawable(dotDish);
		}
		int dotDisd = ThemeResources.getInstance(context).getDot2DisabledDrawableId();
		if (dotDisd != 0) {
			dotDisabledDrawable2 = res.getDrawable(dotDisd);
		}

		// Padding and spacing fall back to DisplayUtil.dpToPx(context, 10) when the theme gives no
		// dimension.
		int paddingTopresid = ThemeResources.getInstance(context).getPaddingTopId();
		if (paddingTopresid != 0) {
			paddingTop = res.getDimensionPixelSize(paddingTopresid);
		} else {
			paddingTop = DisplayUtil.dpToPx(context, 10.0F);
		}
		int paddingBottomresid = ThemeResources.getInstance(context).getPaddingBottomId();
		if (paddingBottomresid != 0) {
			paddingBottom = res.getDimensionPixelSize(paddingBottomresid);
		} else {
			paddingBottom = DisplayUtil.dpToPx(context, 10.0F);
		}

		int spaceresid = ThemeResources.getInstance(context).getSpacingId();

		if (spaceresid != 0) {
			spacing = res.getDimensionPixelSize(spaceresid);
		} else {
			spacing = DisplayUtil.dpToPx(context, 10.0F);
		}
		int interpolatorId = ThemeResources.getInstance(context).getInterpolatorId();
		if (interpolatorId != 0) {
			interpolator = (PathInterpolator) AnimationUtils.loadInterpolator(context, interpolatorId);
		}
		// initLayout reads the thumb, track and second dot drawables, so it runs last and only
		// when a track exists.
		if (hasTrack) {
			initLayout(context);
		}
	}

	public PathInterpolator interpolator;

	/**
	 * The code here never starts it; the timed toggle loop only reads its interpolator.
	 */
	public ValueAnimator animator;

	/**
	 * True from the start of a switch animation until onSwitchFinished; while set, touches,
	 * setChecked and startLoading are refused and the loading tick stops.
	 */
	public boolean animating = false;

	/**
	 * The interpolator is applied only on Lollipop and later; otherwise the animator keeps its
	 * default.
	 */
	private void createAnimator() {
		ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
		if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			animator.setInterpolator(interpolator);
		}
		animator = animator.setDuration(ANIMATION_DURATION);
		this.animator = animator;
	}

	/**
	 * animateToggle calls this before posting message 0, because that handler case reads
	 * animator's interpolator.
	 */
	public void ensureAnimator() {
		if (animator == null) {
			createAnimator();
		}
	}

	/**
	 * Shared end of both switch loops: reports checked to the listener and snaps settledOffset to
	 * the thumb so the stretched thumb collapses.
	 */
	private void onSwitchFinished() {
		animating = false;

		if (listener != null) {
			listener.onCheckedChanged(this, checked);
		}
		settledOffset = thumbOffset;
		touchState = TOUCH_IDLE;
	}

	/**
	 * Sends the thumb to the nearer end after a drag. With maxOffset 50, offset 25 goes unchecked
	 * and offset 24 goes checked.
	 */
	private void settleThumb() {
		boolean finalStatus = thumbOffset >= (maxOffset / 2);
		if (finalStatus) {
			animateSwitch(false);
		} else {
			animateSwitch(true);
		}
	}

	/**
	 * Returns false without a track or when not loading; the MSG_LOADING tick then lowers the
	 * alpha and clears loading once it reaches 0.
	 */
	public boolean fadeOutLoading() {
		if (!hasTrack) {
			return false;
		}
		if (!loading) {
			return false;
		}
		animatingOff = true;
		animatingOn = false;
		statusProgress = statusProgress;
		animationHandler.sendEmptyMessageDelayed(MSG_LOADING, 16);
		return true;
	}

	/**
	 * Drops queued message 0 only; queued halving-loop and MSG_SETTLE messages stay in the queue.
	 */
	public void cancelAnimation() {
		animating = false;
		if (animationHandler != null) {
			animationHandler.removeMessages(0);
		}
	}

	/**
	 * Removes queued loading ticks without changing loading or the alpha, so the dots freeze until
	 * another tick is posted.
	 */
	public void stopLoadingAnimation() {
		if (!hasTrack) {
			return;
		}
		animationHandler.removeMessages(MSG_LOADING);
	}

	// 0: timed toggle animation, 1: halving steps towards the target, 3: loading dots, 4: finish switch
	public Handler animationHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {
			// Timed toggle driven by elapsed time, not frame count: at 165 ms elapsedFraction is
			// 0.5, the thumb sits at the interpolated halfway value and settledOffset has not
			// moved yet.
			case TOUCH_IDLE: {
				final float elapsedFraction = (SystemClock.elapsedRealtime() - animationStartTime) / (float) ANIMATION_DURATION;

				float delayFraction = (elapsedFraction - ANIMATION_DELAY_FRACTION);

				final float fraction = Math.max(Math.min(elapsedFraction, 1f), 0.0f);

				final float value = animator.getInterpolator().getInterpolation(fraction);

				// The cast truncates: moving from 0 to 40 with an interpolated value of 0.49 gives
				// 19.
				thumbOffset = startOffset + (int) ((targetOffset - startOffset) * value);

				// the settled offset follows the thumb with a delay
				if (elapsedFraction > ANIMATION_DELAY_FRACTION) {
					float delayTime = Math.max(Math.min(delayFraction, 1f), 0.0f);

					float delayValue = animator.getInterpolator().getInterpolation(delayTime);
					settledOffset = startOffset + (int) ((targetOffset - startOffset) * delayValue);
				}

				// The loop reposts with no delay while delayFraction is below 1 and animating
				// holds; after that, MSG_SETTLE finishes it 20 ms later.
				boolean done = false;
				if (delayFraction < 1f) {
					done = true;
				}
				invalidate();
				if (done && animating) {
					animationHandler.sendEmptyMessage(TOUCH_IDLE);
				} else {
					animationHandler.sendEmptyMessageDelayed(MSG_SETTLE, 20);
				}
				break;
			}
			// Drag settle that halves the gap every 20 ms and snaps once it is 2 or less: from 0
			// to 40 the offsets are 20, 30, 35, 37, 38, 40, and the next tick finishes.
			case TOUCH_PRESSED: {
				if (startOffset != targetOffset) {
					if (Math.abs(startOffset - targetOffset) <= 2) {
						startOffset = targetOffset;
					} else {
						startOffset = startOffset + (targetOffset - startOffset) / 2;
					}
					thumbOffset = startOffset;
					invalidate();
					animationHandler.sendEmptyMessageDelayed(TOUCH_PRESSED, 20);
				} else {
					onSwitchFinished();
					invalidate();
				}
				break;
			}
			case MSG_SETTLE: {
				onSwitchFinished();
				break;
			}
			// Every 16 ms this advances the rotation, wraps it to 0 before it can overflow, and
			// steps alpha by -15 or +20. A fade-out from 255 takes 17 ticks; a fade-in from 0
			// takes 13, the last capped at 255.
			case MSG_LOADING: {
				if (loading && !animating) {
					loadingProgress = loadingProgress + scrollSpeed;
					if (loadingProgress >= (Float.MAX_VALUE - scrollSpeed)) {
						loadingProgress = 0;
					}
					if (animatingOff) {
						int alpha = Math.max(paint.getAlpha() - 15, 0);
						paint.setAlpha(alpha);
						if (alpha == 0) {
							loading = false;
							animatingOn = false;
							animatingOff = false;
						}
					} else if (animatingOn) {
						int alpha = Math.min(paint.getAlpha() + 20, 255);
						paint.setAlpha(alpha);
						if (alpha == 255) {
							animatingOn = false;
							animatingOff = false;
						}
					}
					postInvalidate();
					animationHandler.sendEmptyMessageDelayed(MSG_LOADING, 16);
				} else {
					animationHandler.removeMessages(MSG_LOADING);
				}
				break;
			}
			}
		}
	};

	public long animationStartTime;

	/**
	 * Returns false without a track or during a switch animation, and true without restarting when
	 * already loading; otherwise it resets the rotation and starts a fade-in right away.
	 */
	public boolean startLoading() {
		if (!hasTrack) {
			return false;
		}
		if (animating) {
			return false;
		}
		if (loading) {
			return true;
		}
		loadingProgress = 0;
		loading = true;
		animatingOn = true;
		animatingOff = false;
		statusProgress = statusTarget;
		animationHandler.sendEmptyMessage(MSG_LOADING);
		return true;
	}


	/**
	 * Any state but STATE_IDLE sets loading. Queued ticks are removed before one is posted, so a
	 * single loop runs. Example: progress 0.25 while unchecking stores statusTarget 192.
	 */
	public void setStatus(Status status) {
		if (!hasTrack) {
			return;
		}
		if (null == status) {
			return;
		}
		if (status.state != Status.STATE_IDLE) {
			loading = true;
		}
		switch (status.state) {
		case Status.STATE_CHECKING:
			animatingOn = true;
			animatingOff = false;
			statusProgress = (int) (status.progress * 256);
			break;
		case Status.STATE_UNCHECKING:
			animatingOn = false;
			animatingOff = true;
			statusTarget = (int) ((1.0f - status.progress) * 256);
			break;
		default:
			animatingOn = false;
			animatingOff = false;
			break;
		}
		postInvalidate();
		animationHandler.removeMessages(MSG_LOADING);
		animationHandler.sendEmptyMessageDelayed(MSG_LOADING, 16);
	}

	/**
	 * Undoes the 256 scaling (statusTarget 192 gives progress 0.25). It also stops the loading
	 * tick as a side effect, so only setStatus resumes it.
	 */
	public Status getStatus() {
		if (!hasTrack) {
			Status status = new Status();
			status.state = Status.STATE_IDLE;
			return status;
		}
		Status status = new Status();
		status.loadingProgress = loadingProgress;
		if (animatingOn) {
			status.state = Status.STATE_CHECKING;
			status.progress = ((statusProgress * 1.0f) / 256);
		} else if (animatingOff) {
			status.state = Status.STATE_UNCHECKING;
			status.progress = 1.0f - ((statusTarget * 1.0f) / 256);
		} else if (loading) {
			status.state = Status.STATE_LOADING;
		} else {
			status.state = Status.STATE_IDLE;
		}
		stopLoadingAnimation();
		return status;
	}

	public boolean isLoading() {
		return loading;
	}

	/**
	 * Starts true to match thumbOffset 0; tap and click paths flip it before animating, and the
	 * drag path sets it in animateSwitch.
	 */
	public boolean checked = true;

	public boolean hasTrack = false;

	public Path clipPath = new Path();

	/**
	 * Track rectangle set in onMeasure and used for both track drawables.
	 */
	public Rect bounds = new Rect();

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public void onDetachedFromWindow() {
		stopLoadingAnimation();
		super.onDetachedFromWindow();
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (!hasTrack) {
			super.onDraw(canvas);
			return;
		}

		canvas.save();
		// In RTL the canvas is mirrored, so all positions below stay in left-to-right terms.
		final boolean isLayoutRtl = (getLayoutDirection() == LAYOUT_DIRECTION_RTL);
		if (isLayoutRtl) {
			canvas.translate(getWidth(), 0);
			canvas.scale(-1, 1);
		}
		super.onDraw(canvas);
		// With maxOffset 40 and offset 10, the checked track is drawn at alpha 255 - 63 = 192 over
		// the off track.
		int alpha = 255 - (thumbOffset * 255) / maxOffset;

		// The off track is skipped only when the fully opaque checked track would hide it.
		if (alpha != 255) {
			trackOffDrawable.setBounds(bounds);
			trackOffDrawable.draw(canvas);
		}
		trackDrawable.setAlpha(alpha);
		trackDrawable.setBounds(bounds);
		trackDrawable.draw(canvas);
		Drawable thumb = thumbDrawable;
		if (!isEnabled()) {
			thumb = thumbDisabledDrawable;
		}
		int thumbWidth = thumb.getIntrinsicWidth();
		int thumbHeight = thumb.getIntrinsicHeight();
		Rect thumbBounds;
		// curPosition is where the thumb is now; setPosition is where settledOffset would put it.
		int curPosition = checkedX - thumbOffset;
		int setPosition = checkedX - settledOffset;

		if (spacing == 0) {
			thumbBounds = new Rect(checkedX - thumbOffset, (getHeight() - thumbHeight) / 2, checkedX - thumbOffset + thumbWidth,
					(getHeight() - thumbHeight) / 2 + thumbHeight);
		} else {
			// While dragging, the thumb widens by spacing on each side mid-track; near either end,
			// one edge is pinned to that end of travel instead.
			if (touchState == TOUCH_DRAGGING) {
				if (curPosition <= spacing) {
					thumbBounds = new Rect(checkedX - maxOffset, (getHeight() - thumbHeight) / 2, curPosition * 2 + thumbWidth - (checkedX - maxOffset),
							(getHeight() - thumbHeight) / 2 + thumbHeight);
				} else if (curPosition + spacing >= checkedX) {
					thumbBounds = new Rect(curPosition - thumbOffset, (getHeight() - thumbHeight) / 2, checkedX + thumbWidth,
							(getHeight() - thumbHeight) / 2 + thumbHeight);
				} else {
					thumbBounds = new Rect(curPosition - spacing, (getHeight() - thumbHeight) / 2, curPosition + thumbWidth + spacing,
							(getHeight() - thumbHeight) / 2 + thumbHeight);
				}
			} else {
				// stretch the thumb between its current and its settled position
				thumbBounds = new Rect(Math.min(curPosition, setPosition), (getHeight() - thumbHeight) / 2, Math.max(curPosition, setPosition) + thumbWidth,
						(getHeight() - thumbHeight) / 2 + thumbHeight);
			}
		}
		thumb.setBounds(thumbBounds);
		thumb.draw(canvas);
		// The dots are centred on the final thumb bounds; drawLoadingDots returns early when not
		// loading.
		drawLoadingDots(canvas, thumbBounds, loadingProgress);
		canvas.save();
		// The clip, two circles joined by a rectangle, is set only while the track is partly
		// faded, that is, mid-travel.
		if (alpha != 0 && alpha != 255) {
			clipPath.reset();
			int right = getWidth() - thumbRadius;
			int bottom = getHeight() / 2;
			int top = getHeight() / 2;
			clipPath.addCircle(paddingLeft + thumbRadius + 5, top, thumbRadius, Path.Direction.CCW);
			clipPath.addRect(thumbRadius + 5, 0, right, getHeight(), Path.Direction.CCW);
			clipPath.addCircle(getWidth() - thumbRadius - 5 - paddingRight, bottom, thumbRadius, Path.Direction.CCW);

			canvas.clipPath(clipPath, Region.Op.REPLACE);
		}
		Drawable thumbDot1 = dotDrawable1;
		if (!isEnabled()) {
			thumbDot1 = dotDisabledDrawable1;
		}
		// Dots are drawn only below density level 3, where initLayout also sets spacing to 0.
		if (screenDensityLevel < 3) {
			int dotWidth1 = thumbDot1.getIntrinsicWidth();
			int dotHeight1 = thumbDot1.getIntrinsicHeight();

			// Dot 1 fades out over the first thumbRadius + 5 pixels of travel: with thumbRadius 20
			// and offset 10, its alpha is 255 - 2550 / 25 = 153.
			thumbDot1.setAlpha(Math.min(255, Math.max(0, 255 - (255 * thumbOffset) / (thumbRadius + 5))));
			thumbDot1.setBounds(primaryX - thumbOffset, (getHeight() - dotHeight1) / 2, primaryX - thumbOffset + dotWidth1, (getHeight() - dotHeight1) / 2
					+ dotHeight1);
			thumbDot1.draw(canvas);

			Drawable thumbDot2 = dotDrawable2;
			if (!isEnabled()) {
				thumbDot2 = dotDisabledDrawable2;
			}
			int dotWidth2 = thumbDot2.getIntrinsicWidth();
			int dotHeight2 = thumbDot2.getIntrinsicHeight();
			// Dot 2 fades the same way, measured from the unchecked end.
			thumbDot2.setAlpha(Math.min(255, Math.max(0, 255 - (255 * (maxOffset - thumbOffset)) / (thumbRadius + 5))));
			thumbDot2.setBounds(secondaryX - thumbOffset, (getHeight() - dotHeight2) / 2, secondaryX - thumbOffset + dotWidth2, (getHeight() - dotHeight2) / 2
					+ dotHeight2);
			thumbDot2.draw(canvas);
			canvas.restore();
		}
		canvas.restore();
	}

	/**
	 * Derives all positions from intrinsic drawable sizes and display density; maxOffset is the
	 * track width minus the thumb width minus 2 or 4 scaled pixels, by density level.
	 */
	private void initLayout(Context context) {
		touchSlop = (int) (ViewConfiguration.get(context).getScaledTouchSlop() * 1.5f);
		final float scale = getContext().getResources().getDisplayMetrics().density;
		screenDensityLevel = ScreenDensityLevel.getLevel();
		if (screenDensityLevel >= 3) {
			spacing = (int) Math.min(spacing, 10 * scale);
		} else {
			spacing = 0;
		}

		thumbRadius = thumbDrawable.getIntrinsicWidth() / 2;
		primaryX = paddingLeft + thumbRadius + (int) (1 * scale);
		int primaryH = 1;
		int secondaryH = 2;
		if (screenDensityLevel >= 4) {
			primaryH = 2;
			secondaryH = 4;
		}
		checkedX = paddingLeft + trackDrawable.getIntrinsicWidth() - thumbDrawable.getIntrinsicWidth() - (int) (primaryH * scale);
		secondaryX = checkedX + trackDrawable.getIntrinsicWidth() - thumbDrawable.getIntrinsicWidth() / 2 - dotDrawable2.getIntrinsicHeight() / 2;
		maxOffset = trackDrawable.getIntrinsicWidth() - thumbDrawable.getIntrinsicWidth() - (int) (secondaryH * scale);
		paint = new Paint();
		int loadingColorId = ThemeResources.getInstance(context).getLoadingColorId();
		if (loadingColorId != 0) {
			paint.setColor(context.getResources().getColor(loadingColorId));
		} else {
			// setAlpha below overrides this colour's alpha byte.
			paint.setColor(0x9f9f9e);
		}

		paint.setStyle(Paint.Style.FILL);
		// Keeps the dots hidden until the MSG_LOADING tick fades them in.
		paint.setAlpha(0);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(2f);
	}

	// six dots on a circle around the thumb centre, rotated by the loading progress
	private void drawLoadingDots(Canvas canvas, Rect bounds, float progress) {
		// Resetting alpha here makes the next startLoading fade-in begin from transparent.
		if (!loading) {
			if (paint.getAlpha() != 0) {
				paint.setAlpha(0);
			}
			return;
		}
		float center[] = new float[] { ((bounds.left + bounds.right) / 2), ((bounds.top + bounds.bottom) / 2) };

		canvas.save();

		canvas.rotate(progress, center[0], center[1]);

		// The dots sit at half this radius, a quarter of the thumb width and 60 degrees apart;
		// progress rotates them in degrees.
		int radius = bounds.width() / 2;

		final float[][] dots = new float[6][];

		for (int step = 0; step < 6; step++) {
			dots[step] = offsetPoint(radius / 2, step * (float) (Math.PI / 3), center);
		}

		for (int step = 0; step < 6; step++) {
			canvas.drawCircle(dots[step][0], dots[step][1], 3f, paint);
		}

		canvas.restore();
	}

	/**
	 * Angle is in radians, and y grows downward as on the canvas.
	 */
	private float[] offsetPoint(float distance, float angle, float[] center) {
		final float[] point = polarToPoint(distance, angle);
		point[0] += center[0];
		point[1] += center[1];
		return point;
	}

	/**
	 * Example: distance 10 at angle PI/3 gives (5, about 8.66).
	 */
	private float[] polarToPoint(float distance, float angle) {
		float[] point = new float[2];
		point[0] = (float) (distance * Math.cos(angle));
		point[1] = (float) (distance * Math.sin(angle));
		return point;
	}

	/**
	 * Drag path: stores checked, then runs the halving message 1 loop from the current offset.
	 */
	private void animateSwitch(boolean checked) {
		this.checked = checked;
		int targetPosition = checked ? 0 : maxOffset;

		playSoundEffect(SoundEffectConstants.CLICK);
		animating = true;
		startOffset = thumbOffset;
		targetOffset = targetPosition;
		animationHandler.sendEmptyMessage(TOUCH_PRESSED);
	}

	/**
	 * Tap path: leaves checked to the caller, which has already flipped it, and times the message
	 * 0 loop from now.
	 */
	private void animateToggle(boolean toChecked) {
		int targetPosition = toChecked ? 0 : maxOffset;
		playSoundEffect(SoundEffectConstants.CLICK);
		animating = true;
		ensureAnimator();
		startOffset = thumbOffset;
		targetOffset = targetPosition;
		animationStartTime = SystemClock.elapsedRealtime();
		animationHandler.sendEmptyMessage(TOUCH_IDLE);
	}

	/**
	 * Ignores the measure specs: the view is the track's intrinsic size plus the padding fields.
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (!hasTrack) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int trackWidth = trackDrawable.getIntrinsicWidth();
		int trackHeight = trackDrawable.getIntrinsicHeight();
		setMeasuredDimension(paddingLeft + trackWidth + paddingRight, paddingTop + trackHeight + paddingBottom);
		bounds.set(paddingLeft, paddingTop, paddingLeft + trackWidth, paddingTop + trackHeight);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!hasTrack) {
			return super.onTouchEvent(event);
		}
		if (!isEnabled()) {
			return false;
		}
		// Returning false here keeps touches from changing thumbOffset or startOffset while a loop
		// is running.
		if (animating || loading) {
			return false;
		}
		final int action = event.getActionMasked();
		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			final float eventX = event.getX();
			if (isEnabled()) {
				touchState = TOUCH_PRESSED;
				lastTouchX = eventX;
			}
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			switch (touchState) {
			case TOUCH_PRESSED: {
				final float eventX = event.getX();
				// Past touchSlop the parent is told not to intercept, so scrolling containers
				// don't take over the drag.
				if (Math.abs(eventX - lastTouchX) > touchSlop) {
					touchState = TOUCH_DRAGGING;
					getParent().requestDisallowInterceptTouchEvent(true);
					lastTouchX = eventX;
				}
				break;
			}
			case TOUCH_DRAGGING: {
				final float eventX = event.getX();
				// Moving the finger right gives a negative delta, which lowers the offset toward
				// the checked end; the result is clamped to 0..maxOffset.
				final int delta = (int) (lastTouchX - eventX);
				thumbOffset = Math.max(0, Math.min(thumbOffset + delta, maxOffset));
				lastTouchX = eventX;
				invalidate();
				break;
			}
			}
			break;
		}
		case MotionEvent.ACTION_UP: {
			if (touchState == TOUCH_DRAGGING) {
				settleThumb();
			} else {
				// The listener hears of a tap only when the animation ends, in onSwitchFinished.
				checked = !checked;
				animateToggle(checked);
				touchState = TOUCH_IDLE;
			}
			break;
		}
		case MotionEvent.ACTION_CANCEL: {
			if (touchState == TOUCH_DRAGGING) {
				settleThumb();
			} else {
				touchState = TOUCH_IDLE;
			}
			break;
		}
		}
		return true;
	}

	@Override
	public boolean performClick() {
		if (!hasTrack) {
			return super.performClick();
		}
		final boolean handled;
		if (touchState == TOUCH_DRAGGING) {
			settleThumb();
		} else {
			checked = !checked;
			animateToggle(checked);
		}
		touchState = TOUCH_IDLE;
		handled = super.performClick();
		return handled;
	}

	@Override
	public void setChecked(boolean checked) {
		if (animating) {
			return;
		}
		if (this.checked != checked) {
			this.checked = checked;
		}

		if (this.checked) {
			settledOffset = 0;
			thumbOffset = settledOffset;
		} else {
			settledOffset = maxOffset;
			thumbOffset = settledOffset;
		}
		invalidate();
	}

	@Override
	public void toggle() {
		setChecked(!checked);
	}

	public static abstract interface OnCheckedChangeListener {

		public abstract void onCheckedChanged(CompatMoveBoolButton btn, boolean isChecked);

	}

	/**
	 * Sets the flags without posting a tick, so the dots stay still until something posts
	 * MSG_LOADING.
	 */
	public void setLoadingStatu(boolean statu) {
		loading = statu;
		animatingOn = statu;
	}

	/**
	 * Called only from onSwitchFinished, at the end of an animated change.
	 */
	public void setOnBBKCheckedChangeListener(OnCheckedChangeListener listener) {
		this.listener = listener;
	}
}
