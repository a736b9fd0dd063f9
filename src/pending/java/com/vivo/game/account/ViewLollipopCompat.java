/*
 * Applies API 21 view features: a bounds-based outline, a state list animator read from the
 * stateListAnimator attribute, and an app bar animator that drives elevation from enabled,
 * liftable and lifted states.
 */
package com.vivo.game.account;

import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

@RequiresApi(21)
public class ViewLollipopCompat {
    /**
     * Single-entry attribute array, so index 0 of the obtained TypedArray is stateListAnimator.
     */
    public static final int[] STATE_LIST_ANIMATOR_ATTRS = new int[] {
            android.R.attr.stateListAnimator
    };

    public static void setBoundsOutline(@NonNull View view) {
        view.setOutlineProvider(ViewOutlineProvider.BOUNDS);
    }

    public static void loadStateListAnimator(@NonNull View view, AttributeSet attrs,
            int defStyleAttr, int defStyleRes) {
        final Context context = view.getContext();
        TypedArray a = ThemeAttributes.obtainStyledAttributes(
                context, attrs, STATE_LIST_ANIMATOR_ATTRS, defStyleAttr, defStyleRes);
        try {
            // Only an attribute that is actually set replaces the view's animator; otherwise the
            // current one is left untouched.
            if (a.hasValue(0)) {
                final int id = a.getResourceId(0, 0);
                final StateListAnimator sla = AnimatorInflater.loadStateListAnimator(context, id);
                view.setStateListAnimator(sla);
            }
        } finally {
            // Recycled in finally so the TypedArray is released even if loading the animator
            // throws.
            a.recycle();
        }
    }

    public static void setAppBarElevation(@NonNull View view, float elevationDp) {
        // Every transition except the disabled one uses this duration read from resources.
        final int elevationDuration =
                view.getResources().getInteger(AppResources2.integer.app_bar_elevation_anim_duration);
        final StateListAnimator stateListAnimator = new StateListAnimator();

        // Enabled, liftable and not lifted: animate elevation to 0
        stateListAnimator.addState(new int[] {
                        android.R.attr.enabled,
                        AppResources2.attr.state_liftable,
                        -AppResources2.attr.state_lifted },
                ObjectAnimator.ofFloat(view, "elevation", 0f)
                        .setDuration(elevationDuration));
        // StateListAnimator uses the first state set that matches, so the liftable-but-not-lifted
        // entry must come before this one; any other enabled view animates to elevationDp, and the
        // empty set last catches disabled views.
        stateListAnimator.addState(new int[] { android.R.attr.enabled },
                ObjectAnimator.ofFloat(view, "elevation", elevationDp)
                        .setDuration(elevationDuration));

        // Animate to 0dp when disabled
        stateListAnimator.addState(new int[0],
                ObjectAnimator.ofFloat(view, "elevation", 0)
                        .setDuration(0));

        view.setStateListAnimator(stateListAnimator);
    }
}
