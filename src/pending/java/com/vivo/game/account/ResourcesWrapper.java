/*
 * Resources subclass that shares the assets, display metrics and configuration of the given
 * Resources. While its context is still alive, it routes getDrawable through DrawableInflater, and
 * it falls back to the platform lookup once the context has been collected. getDrawableSuper
 * exposes the platform lookup directly, bypassing that routing.
 */
package com.vivo.game.account;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.annotation.RestrictTo;

import java.lang.ref.WeakReference;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class ResourcesWrapper extends Resources {
    public static final int API_LEVEL_LIMIT = 20;
    public static boolean compatEnabled = false;
    /**
     * Weak, so the wrapper does not keep its context alive.
     */
    public final WeakReference<Context> contextRef;

    public ResourcesWrapper(@NonNull Context context, @NonNull Resources resources) {
        super(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration());
        this.contextRef = new WeakReference<>(context);
    }

    public static void setCompatEnabled(boolean enabled) {
        compatEnabled = enabled;
    }

    public static boolean isCompatEnabled() {
        return compatEnabled;
    }

    public static boolean shouldUseCompat() {
        // True only when the static flag, shared by all instances, is on and the platform is API
        // 20 or lower.
        return isCompatEnabled() && Build.VERSION.SDK_INT <= 20;
    }

    @Override
    public Drawable getDrawable(int id) {
        Context context = (Context)this.contextRef.get();
        return context != null ? DrawableInflater.getInstance().loadDrawable(context, this, id) : super.getDrawable(id);
    }

    public final Drawable getDrawableSuper(int id) {
        return super.getDrawable(id);
    }
}
