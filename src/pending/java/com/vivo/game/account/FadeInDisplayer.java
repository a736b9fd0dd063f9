/*
 * Image load listener that sets the loaded bitmap on its target, then fades the wrapped view in
 * when the bitmap came from a source whose flag is on. The one-argument constructor turns fading
 * on for network, disc cache and memory cache.
 */
package com.vivo.game.account;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.vivo.imageloader.core.assist.LoadedFrom;

public class FadeInDisplayer implements ImageLoadListener {

    public final int fadeDuration;

    public final boolean fadeInFromNetwork;
    public final boolean fadeInFromDisc;
    public final boolean fadeInFromMemory;

    public FadeInDisplayer(int fadeDuration) {
        this(fadeDuration, true, true, true);
    }

    public FadeInDisplayer(int fadeDuration, boolean fadeInFromNetwork, boolean fadeInFromDisc, boolean fadeInFromMemory) {
        this.fadeDuration = fadeDuration;
        this.fadeInFromNetwork = fadeInFromNetwork;
        this.fadeInFromDisc = fadeInFromDisc;
        this.fadeInFromMemory = fadeInFromMemory;
    }

    /**
     * Animates alpha from 0 to 0.99 over duration milliseconds with decelerating speed; a null
     * view is ignored.
     */
    public static void animateFadeIn(View view, int duration) {
        if (view == null) {
            return;
        }
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat("alpha", 0.0f, 0.99f));
        animator.setDuration(duration);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    @Override
    public void onLoadingComplete(Bitmap loadedBitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        // The bitmap is set before the source check, so a load whose source has fading off, or
        // that has any other LoadedFrom value, appears at once.
        imageAware.setBitmap(loadedBitmap);
        if ((fadeInFromNetwork && loadedFrom == LoadedFrom.NETWORK) ||
                fadeInFromDisc && loadedFrom == LoadedFrom.DISC_CACHE ||
                fadeInFromMemory && loadedFrom == LoadedFrom.MEMORY_CACHE) {
            animateFadeIn(imageAware.getWrappedView(), fadeDuration);
        }
    }
}
