/*
 * Animates a float frame position across a composition's frame range, driven by Choreographer
 * frame callbacks. While running is set, each doFrame reposts itself and turns the nanoseconds
 * since the last frame into frames, using the composition's frame rate and the speed. It then
 * clamps the frame to the active min/max window. On leaving that window it either ends or repeats,
 * following the inherited repeat count and mode. A negative speed plays the animation backwards.
 */
package com.vivo.game.account;

import android.view.Choreographer;

import androidx.annotation.FloatRange;
import androidx.annotation.MainThread;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

public class FrameValueAnimator extends BaseFrameAnimator implements Choreographer.FrameCallback {

    public float speed = 1f;
    public boolean reversing = false;
    /**
     * Zero means no previous time is known, so the next doFrame advances by nothing; setFrame and
     * resumeAnimation reset it to avoid a jump.
     */
    public long lastFrameTime = 0;
    public float frame = 0f;
    public int currentRepeat = 0;
    /**
     * Integer.MIN_VALUE and Integer.MAX_VALUE act as sentinels meaning "use the composition's
     * start or end frame"; see getMinFrame and getMaxFrame.
     */
    public float minFrame = Integer.MIN_VALUE;
    public float maxFrame = Integer.MAX_VALUE;
    @Nullable
    public AuthResult composition;
    @VisibleForTesting
    public boolean running = false;

    private float getFrameDuration() {
        if (composition == null) {
            return Float.MAX_VALUE;
        }
        // Nanoseconds per frame at the current speed: 60 frames per second at speed 2 gives 1e9 /
        // 60 / 2 ≈ 8,333,333 ns.
        return (1000000000f / composition.getFrameRate()) / Math.abs(speed);
    }

    private boolean isReversed() {
        return getSpeed() < 0;
    }

    private void validateFrame() {
        if (composition == null) {
            return;
        }
        float minFrame = this.minFrame;
        float maxFrame = this.maxFrame;
        // Checks the raw fields, so while they hold the sentinels almost any frame passes.
        if (frame < minFrame || frame > maxFrame) {
            throw new IllegalStateException(String.format("Frame must be [%f,%f]. It is %f", minFrame, maxFrame, frame));
        }
    }

    @FloatRange(from = 0.0, to = 1.0)
    public float getAnimatedFrameFraction() {
        if (composition == null) {
            return 0f;
        }
        // Measured against the composition's full start-to-end span, not the min/max window.
        return (frame - composition.getStartFrame()) / (composition.getEndFrame() - composition.getStartFrame());
    }


    public float getFrame() {
        return frame;
    }

    public void setFrame(float frame) {
        // An equal value returns before notifyUpdate, which is why setComposition zeroes frame
        // before calling this.
        if (this.frame == frame) {
            return;
        }

        // Without a composition both bounds are 0, so frame becomes 0.
        this.frame = MathUtil.clamp(frame, getMinFrame(), getMaxFrame());

        lastFrameTime = 0;
        notifyUpdate();
    }

    @Override
    @FloatRange(from = 0.0, to = 1.0)
    public float getAnimatedFraction() {
        if (composition == null) {
            return 0f;
        }
        if (isReversed()) {
            // Fraction within the min/max window, counted from the end when reversed: with min 10,
            // max 30 and frame 15 it is 0.25 forward and 0.75 reversed.
            return (getMaxFrame() - frame) / (getMaxFrame() - getMinFrame());
        } else {
            return (frame - getMinFrame()) / (getMaxFrame() - getMinFrame());
        }
    }

    public float getMinFrame() {
        if (composition == null) {
            return 0f;
        }
        return minFrame == Integer.MIN_VALUE ? composition.getStartFrame() : minFrame;
    }

    public void setMinFrame(int minFrame) {
        // The current max is cast to int, dropping any fractional part.
        setMinAndMaxFrames(minFrame, (int) this.maxFrame);
    }

    public float getMaxFrame() {
        if (composition == null) {
            return 0f;
        }
        return maxFrame == Integer.MAX_VALUE ? composition.getEndFrame() : maxFrame;
    }

    public void setMaxFrame(float maxFrame) {
        setMinAndMaxFrames(minFrame, maxFrame);
    }

    public void setMinAndMaxFrames(float minFrame, float maxFrame) {
        if (minFrame > maxFrame) {
            throw new IllegalArgumentException(String.format("minFrame (%s) must be <= maxFrame (%s)", minFrame, maxFrame));
        }
        // Without a composition the bounds are effectively unlimited, so the requested values are
        // stored as given.
        final float minValue = composition == null ? -Float.MAX_VALUE : composition.getStartFrame();
        final float maxValue = composition == null ? Float.MAX_VALUE : composition.getEndFrame();
        this.minFrame = MathUtil.clamp(minFrame, minValue, maxValue);
        this.maxFrame = MathUtil.clamp(maxFrame, minValue, maxValue);
        // Pulls the current frame into the new window; setFrame clamps it again against the stored
        // values.
        setFrame((int) MathUtil.clamp(frame, minFrame, maxFrame));
    }


    @MainThread
    public void playAnimation() {
        // running must be set before scheduleNextFrame, which posts nothing while it is false.
        running = true;
        notifyStart(isReversed());
        setFrame((int) (isReversed() ? getMaxFrame() : getMinFrame()));
        lastFrameTime = 0;
        currentRepeat = 0;
        scheduleNextFrame();
    }

    public void scheduleNextFrame() {
        if (isRunning()) {
            // Removing first keeps at most one pending callback even when this is called
            // repeatedly; false leaves running untouched.
            removeFrameCallback(false);
            Choreographer.getInstance().postFrameCallback(this);
        }
    }

    @MainThread
    public void endAnimation() {
        stopFrameCallback();
        notifyEnd(isReversed());
    }

    @MainThread
    public void stopFrameCallback() {
        removeFrameCallback(true);
    }

    @MainThread
    public void removeFrameCallback(boolean stopRunning) {
        Choreographer.getInstance().removeFrameCallback(this);
        if (stopRunning) {
            running = false;
        }
    }

    @Override
    @MainThread
    public void cancel() {
        notifyCancel();
        stopFrameCallback();
    }

    @MainThread
    public void pauseAnimation() {
        stopFrameCallback();
        notifyPause();
    }

    @MainThread
    public void resumeAnimation() {
        running = true;
        scheduleNextFrame();
        lastFrameTime = 0;
        // If the frame already sits at the end for the current direction, it jumps to the opposite
        // edge so resuming plays again rather than ending on the next frame.
        if (isReversed() && getFrame() == getMinFrame()) {
            frame = getMaxFrame();
        } else if (!isReversed() && getFrame() == getMaxFrame()) {
            frame = getMinFrame();
        }
    }

    public void setComposition(AuthResult composition) {
        // A first composition keeps any min/max set beforehand, intersected with its range; a
        // replacement resets the window to the new composition's full range.
        boolean minAndMaxFrames = this.composition == null;
        this.composition = composition;
        if (minAndMaxFrames) {
            setMinAndMaxFrames((int) Math.max(this.minFrame, composition.getStartFrame()),
                    (int) Math.min(this.maxFrame, composition.getEndFrame()));
        } else {
            setMinAndMaxFrames((int) composition.getStartFrame(), (int) composition.getEndFrame());
        }
        float previousFrame = frame;
        // Zeroing frame makes setFrame see a change and clamp the old position into the new
        // window, unless the old frame was 0.
        frame = 0f;
        setFrame((int) previousFrame);
        notifyUpdate();
    }

    public void clearComposition() {
        composition = null;
        minFrame = Integer.MIN_VALUE;
        maxFrame = Integer.MAX_VALUE;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void reverseAnimationSpeed() {
        setSpeed(-getSpeed());
    }


    @Override
    public void doFrame(long frameTimeNanos) {
        // Reposted before the checks so the loop continues; once stopFrameCallback clears running,
        // scheduleNextFrame posts nothing and the loop ends.
        scheduleNextFrame();
        if (composition == null || !isRunning()) {
            return;
        }
        PerfTrace.beginSection("LottieValueAnimator#doFrame");
        // Example: at 60 fps and speed 1, callbacks 16,666,667 ns apart move frame by about 1.
        long timeSinceFrame = lastFrameTime == 0 ? 0 : frameTimeNanos - lastFrameTime;
        float frameDuration = getFrameDuration();
        float dFrames = timeSinceFrame / frameDuration;
        frame += isReversed() ? -dFrames : dFrames;
        boolean ended = !MathUtil.isInRange(frame, getMinFrame(), getMaxFrame());
        frame = MathUtil.clamp(this.frame, getMinFrame(), getMaxFrame());
        lastFrameTime = frameTimeNanos;
        notifyUpdate();
        if (ended) {
            // Play finishes once currentRepeat has reached getRepeatCount, and the frame snaps to
            // the edge in the direction of travel.
            if (getRepeatCount() != INFINITE && currentRepeat >= getRepeatCount()) {
                frame = speed < 0 ? getMinFrame() : getMaxFrame();
                stopFrameCallback();
                notifyEnd(isReversed());
            } else {
                notifyRepeat();
                currentRepeat++;
                // REVERSE flips speed so play continues back from the edge just reached; other
                // modes jump to the starting edge instead.
                if (getRepeatMode() == REVERSE) {
                    reversing = !reversing;
                    reverseAnimationSpeed();
                } else {
                    frame = isReversed() ? getMaxFrame() : getMinFrame();
                }
                lastFrameTime = frameTimeNanos;
            }
        }
        validateFrame();
        PerfTrace.endSection("LottieValueAnimator#doFrame");
    }

    @Override
    public Object getAnimatedValue() {
        return getAnimatedFrameFraction();
    }

    @Override
    public long getDuration() {
        return composition == null ? 0 : (long) composition.getDuration();
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void setRepeatMode(int mode) {
        super.setRepeatMode(mode);
        // Leaving REVERSE during a reversed pass flips speed back to its original sign.
        if (mode != REVERSE && reversing) {
            reversing = false;
            reverseAnimationSpeed();
        }
    }
}
