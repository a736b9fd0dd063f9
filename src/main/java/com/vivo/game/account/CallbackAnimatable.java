/*
 * Extends Animatable with ways to add, remove and clear animation callbacks given as
 * AnimationCallbackHolder objects. A holder adapts itself to the platform
 * Animatable2.AnimationCallback and forwards start and end events to its own overridable hooks.
 */
package com.vivo.game.account;

import androidx.annotation.RequiresApi;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.Drawable;

public interface CallbackAnimatable extends Animatable {

    void clearAnimationCallbacks();

    void registerAnimationCallback(@NonNull AnimationCallbackHolder animationCallback);

    boolean unregisterAnimationCallback(@NonNull AnimationCallbackHolder animationCallback);

    abstract class AnimationCallbackHolder {
        /**
         * Cached adapter; it stays null until getAnimationCallback first runs.
         */
        public Animatable2.AnimationCallback animationCallback;

        /**
         * Creates the adapter on the first call and returns that same instance afterwards, so
         * repeated calls on one holder yield one object.
         */
        @RequiresApi(23)
        public Animatable2.AnimationCallback getAnimationCallback() {
            if (animationCallback == null) {
                animationCallback = new Animatable2.AnimationCallback() {
                    @Override
                    public void onAnimationStart(Drawable drawable) {
                        onAnimationStart2(drawable);
                    }

                    @Override
                    public void onAnimationEnd(Drawable drawable) {
                        onAnimationEnd2(drawable);
                    }
                };
            }
            return animationCallback;
        }

        /**
         * Both hooks do nothing by default; subclasses override only the events they need.
         */
        public void onAnimationEnd2(Drawable drawable) {

        }

        public void onAnimationStart2(Drawable drawable) {

        }
    }
}
