/*
 * Builds a visibility transition from several animation sources: a fixed primary, an optional
 * replaceable secondary, and a mutable list of extra children. On appear or disappear it asks each
 * source for its matching animator and skips null sources and null animators. All resulting
 * animators play together in one AnimatorSet, using the fast-out-slow-in interpolator set at
 * construction.
 */
package com.vivo.game.account;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class VisibilityTransitionSet<P extends AnimationSource> extends VisibilityTransition {

    public final P primary;
    public final List<AnimationSource> children = new ArrayList<>();
    @NonNullParam
    public AnimationSource secondary;

    public VisibilityTransitionSet(P primary,
                                   @NonNullParam AnimationSource secondary) {
        this.primary = primary;
        this.secondary = secondary;
        setInterpolator(Interpolators.FAST_OUT_SLOW_IN);
    }

    /**
     * Duplicates are kept, so a source added twice contributes two animators.
     */
    public void addChild(@NonNull AnimationSource child) {
        children.add(child);
    }

    /**
     * Removes the first equal child and reports whether one was found.
     */
    public boolean removeChild(@NonNull AnimationSource child) {
        return children.remove(child);
    }

    public void setSecondary(@NonNullParam AnimationSource secondary) {
        this.secondary = secondary;
    }

    public void clearChildren() {
        children.clear();
    }

    @NonNullParam
    public AnimationSource getSecondary() {
        return secondary;
    }

    @NonNull
    public P getPrimary() {
        return primary;
    }

    @Override
    public Animator onAppear(ViewGroup sceneRoot, View view, TransitionSnapshot startValues,
                             TransitionSnapshot endValues) {
        return createAnimator(sceneRoot, view, true);
    }

    @Override
    public Animator onDisappear(ViewGroup sceneRoot, View view, TransitionSnapshot startValues,
                                TransitionSnapshot endValues) {
        return createAnimator(sceneRoot, view, false);
    }

    /**
     * Sources are visited as primary, then secondary, then children in insertion order. If none
     * yields an animator, items stays empty.
     */
    private Animator createAnimator(ViewGroup sceneRoot, View view, boolean isAppear) {
        final AnimatorSet animatorSet = new AnimatorSet();
        ArrayList<Animator> items = new ArrayList<>();
        addAnimator(items, primary, sceneRoot, view, isAppear);
        addAnimator(items, secondary, sceneRoot, view, isAppear);
        for (AnimationSource child : children) {
            addAnimator(items, child, sceneRoot, view, isAppear);
        }
        AnimatorUtils.playTogether(animatorSet, items);
        return animatorSet;
    }

    public static void addAnimator(
            List<Animator> animatorSet, @NonNullParam AnimationSource animationSource,
            ViewGroup sceneRoot, View view, boolean isAppear) {
        // A null secondary is allowed and simply contributes nothing.
        if (animationSource == null) {
            return;
        }
        Animator animator = isAppear ? animationSource.createAppear(sceneRoot, view)
                : animationSource.createDisappear(sceneRoot, view);
        if (animator == null) {
            return;
        }
        animatorSet.add(animator);
    }

}
