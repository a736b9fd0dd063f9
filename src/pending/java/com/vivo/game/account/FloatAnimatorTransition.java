package com.vivo.game.account;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

public final class FloatAnimatorTransition extends VisibilityTransition {
   @Override
   @NonNull2
   public Animator onAppear(@NonNull2 ViewGroup sceneRoot, @NonNull2 View view, @Nullable2 TransitionValuesHolder startValues, @Nullable2 TransitionValuesHolder endValues) {
      // Both directions return an animator over the single value 0. It changes nothing on the
      // view, yet still gives the transition an animator.
      return ValueAnimator.ofFloat(new float[]{0.0F});
   }

   @Override
   @NonNull2
   public Animator onDisappear(@NonNull2 ViewGroup sceneRoot, @NonNull2 View view, @Nullable2 TransitionValuesHolder startValues, @Nullable2 TransitionValuesHolder endValues) {
      return ValueAnimator.ofFloat(new float[]{0.0F});
   }
}
