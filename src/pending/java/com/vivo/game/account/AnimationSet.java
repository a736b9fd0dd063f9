/*
 * Groups AnimationItem objects so they run together under a shared duration, interpolator and
 * listener. The setters and addAnimation are ignored once start has run, until cancel or reset
 * clears started; when a listener is set, internalListener merges the items' callbacks into one
 * start and one end for the whole set.
 */
package com.vivo.game.account;

import android.view.View;
import android.view.animation.Interpolator;

import androidx.annotation.RestrictTo;

import java.util.ArrayList;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class AnimationSet {

  public final ArrayList<AnimationItem> animations = new ArrayList<>();

  public AnimationListener listener;

  /**
   * -1 keeps each item's own duration, because start only overrides the duration when this value
   * is zero or more.
   */
  public long duration = -1;
  public Interpolator interpolator;
  public boolean started;

  public final NoOpViewListener internalListener = new NoOpViewListener() {
    private boolean ended = false;
    private int endedCount = 0;

    private void resetState() {
      endedCount = 0;
      ended = false;
      AnimationSet.this.reset();
    }

    // Counts endings against the current item count; with three items, the third end fires the
    // listener and resets the set, so start can run again.
    @Override
    public void onAnimationEnd(View animatedView) {
      ++endedCount;
      if (endedCount == animations.size()) {
        if (listener != null) {
          listener.onAnimationEnd(null);
        }
        resetState();
      }
    }

    @Override
    public void onAnimationStart(View animatedView) {
      // ended is set by the first item start, so the set's listener receives onAnimationStart only
      // once per run, even though every item reports its own start.
      if (ended) {
        return;
      }
      ended = true;
      if (listener != null) {
        listener.onAnimationStart(null);
      }
    }
  };

  public AnimationSet addAnimation(AnimationItem item) {
    if (!started) {
      animations.add(item);
    }
    return this;
  }

  /**
   * Skips the started check, and the delay is taken from a1 now: a 300 ms a1 gives a2 a 300 ms
   * start delay, which a later setDuration on the set does not move.
   */
  public AnimationSet addSequence(AnimationItem a1, AnimationItem a2) {
    animations.add(a1);
    a2.setStartDelay(a1.getDuration());
    animations.add(a2);
    return this;
  }

  public AnimationSet setDuration(long duration) {
    if (!started) {
      this.duration = duration;
    }
    return this;
  }

  public AnimationSet setInterpolator(Interpolator interpolator) {
    if (!started) {
      this.interpolator = interpolator;
    }
    return this;
  }

  public AnimationSet setListener(AnimationListener listener) {
    if (!started) {
      this.listener = listener;
    }
    return this;
  }

  public void cancel() {
    if (!started) {
      return;
    }
    for (AnimationItem item : animations) {
      item.cancel();
    }
    started = false;
  }

  public void reset() {
    started = false;
  }

  public void start() {
    if (started) {
      return;
    }
    for (AnimationItem item : animations) {
      if (duration >= 0) {
        item.setDuration(duration);
      }
      if (interpolator != null) {
        item.setInterpolator(interpolator);
      }
      // Attached only when a listener exists; without a listener nothing calls reset after the
      // items end, so started stays true until cancel or reset is called.
      if (listener != null) {
        item.setListener(internalListener);
      }
      item.start();
    }
    started = true;
  }

}
