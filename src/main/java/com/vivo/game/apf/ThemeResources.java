/*
 * Hands CompatMoveBoolButton its drawables as resource ids through one shared object made on first
 * request; the button resolves the ids itself.
 */
package com.vivo.game.apf;

import android.content.Context;

import com.vivo.casualgamecenter.R;

/**
 * The art of CompatMoveBoolButton (track, thumb and dots), from the app's resources. An id of 0
 * leaves the button's own default (10dp paddings and spacing, the default interpolator and
 * loading colour).
 */
public class ThemeResources {
    private static ThemeResources instance;

    /**
     * The context is not used; every call after the first returns the same instance, which holds
     * no state.
     */
    public static synchronized ThemeResources getInstance(Context context) {
        if (instance == null) {
            instance = new ThemeResources();
        }
        return instance;
    }

    public int getMoveBoolButtonStyleAttr() {
        return 0;
    }

    /**
     * The track has separate on and off drawables, while the thumb has enabled and disabled ones.
     */
    public int getTrackDrawableId() {
        return R.drawable.move_bool_track;
    }

    public int getTrackOffDrawableId() {
        return R.drawable.move_bool_track_off;
    }

    public int getThumbDrawableId() {
        return R.drawable.move_bool_thumb;
    }

    public int getThumbDisabledDrawableId() {
        return R.drawable.move_bool_thumb_disabled;
    }

    /**
     * Both dots share one drawable, and both disabled dots share another, so the two dots always
     * look alike in each state.
     */
    public int getDot1DrawableId() {
        return R.drawable.move_bool_dot;
    }

    public int getDot2DrawableId() {
        return R.drawable.move_bool_dot;
    }

    public int getDot1DisabledDrawableId() {
        return R.drawable.move_bool_dot_disabled;
    }

    public int getDot2DisabledDrawableId() {
        return R.drawable.move_bool_dot_disabled;
    }

    public int getPaddingTopId() {
        return 0;
    }

    public int getPaddingBottomId() {
        return 0;
    }

    public int getSpacingId() {
        return 0;
    }

    public int getInterpolatorId() {
        return 0;
    }

    public int getLoadingColorId() {
        return 0;
    }
}
