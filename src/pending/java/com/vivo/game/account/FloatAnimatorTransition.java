/*
 * A visibility transition whose appear and disappear hooks each return a new ValueAnimator built
 * from the single float 0. No update listener is attached to either animator, so neither animator
 * changes the view's properties.
 */
package com.vivo.game.account;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

public final class FloatAnimatorTransition extends VisibilityTransition {
   @Override
   @NonNull
   public Animator onAppear(@NonNull ViewGroup sceneRoot, @NonNull View view, @Nullable TransitionValuesHolder startValues, @Nullable TransitionValuesHolder endValues) {
      return ValueAnimator.ofFloat(new float[]{0.0F});
   }

   @Override
   @NonNull
   public Animator onDisappear(@NonNull ViewGroup sceneRoot, @NonNull View view, @Nullable TransitionValuesHolder startValues, @Nullable TransitionValuesHolder endValues) {
      return ValueAnimator.ofFloat(new float[]{0.0F});
   }
}
