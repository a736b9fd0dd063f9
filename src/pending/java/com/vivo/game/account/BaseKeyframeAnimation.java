/*
 * Animates a value across a list of keyframes on a 0 to 1 progress scale. The constructor wraps
 * the keyframes in a provider chosen by their count. setProgress clamps new progress to the
 * provider's range, moves the provider to the matching keyframe and notifies listeners when the
 * value may have changed. getValue then asks the subclass's getValueInternal for the value at the
 * interpolated progress inside the current keyframe, reusing the last result while the provider
 * reports the cache valid and no value callback is set. A value callback is linked back to the
 * animation it is attached to.
 */
package com.vivo.game.account;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseKeyframeAnimation<K, A> {
    /**
     * Listeners are called in insertion order by notifyListeners; adding the same one twice calls
     * it twice.
     */
    public final List<ValueChangeListener> listeners = new ArrayList<>(1);

    /**
     * When non-null, getValue bypasses the cached value and always recomputes.
     */
    @Nullable
    public KeyframeValueCallback<A> valueCallback;

    /**
     * Set only by markFinished and never cleared here; once true, getKeyframeProgress returns 0.
     */
    public boolean finished = false;
    public final KeyframeProvider<K> keyframes;
    /**
     * Last progress accepted by setProgress, kept inside the provider's start and end progress.
     */
    public float progress = 0f;
    // Cache.
    @Nullable
    public A cachedValue = null;
    /**
     * -1 marks the start and end progress as not yet read from the provider; each is read once and
     * then reused, so later changes in the keyframes' range are not seen.
     */
    public float cachedStartProgress = -1f;
    public float cachedEndProgress = -1f;

    public BaseKeyframeAnimation(List<? extends Keyframe<K>> keyframes) {
        this.keyframes = createKeyframes(keyframes);
    }


    /**
     * Picks the provider by count: an empty list gives a provider with no current keyframe, one
     * keyframe gives a fixed provider, and two or more give a provider that searches the list.
     */
    public static <T> KeyframeProvider<T> createKeyframes(List<? extends Keyframe<T>> keyframes) {
        if (keyframes.isEmpty()) {
            return new EmptyKeyframeProvider<>();
        }
        if (keyframes.size() == 1) {
            return new SingleKeyframeProvider<>(keyframes);
        }
        return new MultiKeyframeProvider<>(keyframes);
    }

    public void addUpdateListener(ValueChangeListener listener) {
        listeners.add(listener);
    }

    @FloatRange(from = 0f, to = 1f)
    private float getStartProgress() {
        if (cachedStartProgress == -1f) {
            cachedStartProgress = keyframes.getStartProgress();
        }
        return cachedStartProgress;
    }

    @FloatRange(from = 0f, to = 1f)
    public float getEndProgress() {
        if (cachedEndProgress == -1f) {
            cachedEndProgress = keyframes.getEndProgress();
        }
        return cachedEndProgress;
    }

    public Keyframe<K> getCurrentKeyframe() {
        SectionTracer.beginSection("BaseKeyframeAnimation#getCurrentKeyframe");
        Keyframe<K> keyframe = keyframes.getCurrentKeyframe();
        SectionTracer.endSection("BaseKeyframeAnimation#getCurrentKeyframe");
        return keyframe;
    }
    /**
     * Returns the linear progress (0 to 1) into the current keyframe,
     * without applying the keyframe's interpolator.
     */
    public float getKeyframeProgress() {
        if (finished) {
            return 0f;
        }

        Keyframe<K> keyframe = getCurrentKeyframe();
        // A linear keyframe always reports 0 progress, whatever the overall progress.
        if (keyframe.isLinear()) {
            return 0f;
        }
        // Maps overall progress into the keyframe's own range: with progress 0.5 and a keyframe
        // spanning 0.25 to 0.75, this gives (0.5 - 0.25) / (0.75 - 0.25) = 0.5.
        return (progress - keyframe.getStartProgress()) /
                (keyframe.getEndProgress() - keyframe.getStartProgress());
    }

    public abstract A getValueInternal(Keyframe<K> keyframe, float keyframeProgress);

    /**
     * Returns the progress into the current keyframe passed through the keyframe's interpolator.
     */
    public float getInterpolatedCurrentProgress() {
        Keyframe<K> keyframe = getCurrentKeyframe();
        if (keyframe.isLinear()) {
            return 0f;
        }
        // Feeds the linear keyframe progress through the keyframe's interpolator, so a finished
        // animation yields the interpolation of 0.
        return keyframe.interpolator.getInterpolation(getKeyframeProgress());
    }


    public float getProgress() {
        return progress;
    }

    public A getValue() {
        float keyframeProgress = getInterpolatedCurrentProgress();

        // The cached value is only used while no value callback is set.
        if (valueCallback == null && keyframes.isCacheValid(keyframeProgress)) {
            return cachedValue;
        }

        // The fresh value is cached even when a value callback is set, though it is only read back
        // while none is.
        A value = getValueInternal(getCurrentKeyframe(), keyframeProgress);
        cachedValue = value;
        return value;
    }

    public void notifyListeners() {
        // Indexed loop over the live list, so a listener added during notification is also called
        // in this pass.
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onValueChanged();
        }
    }

    /**
     * Once finished, the keyframe progress stays at 0.
     */
    public void markFinished() {
        finished = true;
    }

    public void setProgress(@FloatRange(from = 0f, to = 1f) float progress) {
        // An empty provider has no keyframes, so progress stays where it was and nothing is
        // notified.
        if (keyframes.isEmpty()) {
            return;
        }
        // Clamps to the provider's range: with keyframes spanning 0.2 to 0.8, a request of 0.1
        // becomes 0.2 and 0.9 becomes 0.8.
        if (progress < getStartProgress()) {
            progress = getStartProgress();
        } else if (progress > getEndProgress()) {
            progress = getEndProgress();
        }
        // Skips work when the clamped value equals the stored one, so repeated calls with the same
        // progress notify nobody.
        if (progress == this.progress) {
            return;
        }
        this.progress = progress;

        // Listeners hear only when the provider says the value may have changed, so a single
        // linear keyframe never triggers them.
        if (keyframes.advanceTo(progress)) {
            notifyListeners();
        }
    }

    public void setValueCallback(@Nullable KeyframeValueCallback<A> valueCallback) {
        // Detaches the previous callback first so it no longer points at this animation; passing
        // null only detaches.
        if (this.valueCallback != null) {
            this.valueCallback.setAnimation(null);
        }

        this.valueCallback = valueCallback;
        if (valueCallback != null) {
            valueCallback.setAnimation(this);
        }
    }

    public interface ValueChangeListener {
        void onValueChanged();
    }

    /**
     * Strategy behind the animation for locating the current keyframe; the implementations differ
     * by how many keyframes they hold.
     */
    public interface KeyframeProvider<T> {
        /**
         * Returns true if the caller can return a cached value
         */
        boolean isCacheValid(float progress);
        boolean isEmpty();
        Keyframe<T> getCurrentKeyframe();

        @FloatRange(from = 0f, to = 1f)
        float getStartProgress();

        @FloatRange(from = 0f, to = 1f)
        float getEndProgress();
        /**
         * Returns true if the current value may have changed
         */
        boolean advanceTo(float progress);
    }

    public static final class EmptyKeyframeProvider<T> implements KeyframeProvider<T> {
        @Override
        public boolean isCacheValid(float progress) {
            // setProgress returns early on empty providers and never gets here, but getValue or
            // getCurrentKeyframe on an empty animation throws.
            throw new IllegalStateException("not implemented");
        }

        @Override
        public boolean isEmpty() {
            return true;
        }

        @Override
        public Keyframe<T> getCurrentKeyframe() {
            throw new IllegalStateException("not implemented");
        }

        /**
         * Reports the full 0 to 1 range even though there is nothing to animate.
         */
        @Override
        public float getStartProgress() {
            return 0;
        }

        @Override
        public float getEndProgress() {
            return 1;
        }

        @Override
        public boolean advanceTo(float progress) {
            return false;
        }
    }

    public static final class SingleKeyframeProvider<T> implements KeyframeProvider<T> {
        @NonNull
        public final Keyframe<T> keyframe;
        /**
         * -1 lies outside the 0 to 1 range, so the first isCacheValid call always misses.
         */
        public float currentProgress = -1f;
        public SingleKeyframeProvider(List<? extends Keyframe<T>> keyframes) {
            keyframe = keyframes.get(0);
        }

        @Override
        public boolean isCacheValid(float progress) {
            // Returns true only on a repeat of the previous progress; otherwise it remembers the
            // new progress and reports a miss.
            if (currentProgress == progress) {
                return true;
            }
            currentProgress = progress;
            return false;
        }

        @Override
        public boolean isEmpty() {
            return false;
        }

        @Override
        public Keyframe<T> getCurrentKeyframe() {
            return keyframe;
        }

        @Override
        public float getStartProgress() {
            return keyframe.getStartProgress();
        }

        @Override
        public float getEndProgress() {
            return keyframe.getEndProgress();
        }

        @Override
        public boolean advanceTo(float progress) {
            // The keyframe never changes, so only a non-linear keyframe can yield a new value.
            return !keyframe.isLinear();
        }
    }

    public static final class MultiKeyframeProvider<T> implements KeyframeProvider<T> {
        public final List<? extends Keyframe<T>> keyframeList;
        /**
         * currentKeyframe and currentProgress record what isCacheValid last saw, separately from
         * lastKeyframe, which advanceTo moves.
         */
        public Keyframe<T> currentKeyframe = null;
        public float currentProgress = -1f;
        @NonNull
        public Keyframe<T> lastKeyframe;

        public MultiKeyframeProvider(List<? extends Keyframe<T>> keyframeList) {
            this.keyframeList = keyframeList;
            // Starts at the keyframe holding progress 0; lastKeyframe is still null during this
            // search, so no entry is skipped.
            lastKeyframe = findKeyframe(0f);
        }

        @Override
        public boolean isCacheValid(float progress) {
            // A hit needs both the same keyframe and the same progress as the previous check; a
            // miss records both.
            if (currentKeyframe == lastKeyframe && currentProgress == progress) {
                return true;
            }
            currentKeyframe = lastKeyframe;
            currentProgress = progress;
            return false;
        }

        @Override
        public boolean isEmpty() {
            return false;
        }

        @NonNull
        @Override
        public Keyframe<T> getCurrentKeyframe() {
            return lastKeyframe;
        }

        @Override
        public float getStartProgress() {
            // The range is taken from the first and last list entries only, so the list is
            // expected to be in progress order.
            return keyframeList.get(0).getStartProgress();

        }

        @Override
        public float getEndProgress() {
            return keyframeList.get(keyframeList.size() - 1).getEndProgress();
        }

        @Override
        public boolean advanceTo(float progress) {
            // Staying in the same keyframe reports a change only when it is non-linear; moving to
            // another keyframe always reports one.
            if (lastKeyframe.containsProgress(progress)) {
                return !lastKeyframe.isLinear();
            }
            lastKeyframe = findKeyframe(progress);
            return true;
        }

        /**
         * Checks the last keyframe first, then scans from the second-to-last down to index 1,
         * skipping the current one. With three keyframes starting at 0, 0.3 and 0.6, progress 0.7
         * returns the last one, while progress 0.1 fails the last one's start check and, if index
         * 1 does not contain it, falls back to index 0.
         */
        private Keyframe<T> findKeyframe(float progress) {
            Keyframe<T> keyframe = keyframeList.get(keyframeList.size() - 1);
            if(progress >= keyframe.getStartProgress()) {
                return keyframe;
            }
            // Falls back to the first keyframe when no other one matches.
            for (int i = keyframeList.size() - 2; i >= 1; i--) {
                keyframe = keyframeList.get(i);

                if(lastKeyframe == keyframe) {
                    continue;
                }
                if(keyframe.containsProgress(progress)) {
                    return keyframe;
                }
            }
            return keyframeList.get(0);
        }
    }

}
