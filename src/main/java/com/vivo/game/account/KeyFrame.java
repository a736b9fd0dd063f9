package com.vivo.game.account;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintAttribute;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Base element for a key frame, holding its position, its target and its custom attributes.
 */
public abstract class KeyFrame {
    /**
     * Property names that setValue receives as its tag.
     */
    public static final String ALPHA = "alpha";
    public static final String ELEVATION = "elevation";
    public static final String ROTATION = "rotation";
    public static final String ROTATION_X = "rotationX";
    public static final String ROTATION_Y = "rotationY";
    public static final String TRANSFORM_PIVOT_X = "transformPivotX";
    public static final String TRANSFORM_PIVOT_Y = "transformPivotY";
    public static final String TRANSITION_PATH_ROTATE = "transitionPathRotate";
    public static final String SCALE_X = "scaleX";
    public static final String SCALE_Y = "scaleY";
    public static final String WAVE_PERIOD = "wavePeriod";
    public static final String WAVE_OFFSET = "waveOffset";
    public static final String WAVE_VARIES_BY = "waveVariesBy";
    public static final String TRANSLATION_X = "translationX";
    public static final String TRANSLATION_Y = "translationY";
    public static final String TRANSLATION_Z = "translationZ";
    public static final String PROGRESS = "progress";
    /**
     * Marks a type or position that has not been set; mType and mPosition start at this value.
     */
    public static int UNSET = -1;
    public static final String CUSTOM = "CUSTOM";
    public int mType = UNSET;
    public int mPosition = UNSET;
    /**
     * Custom attributes of this key frame
     */
    public HashMap<String, ConstraintAttribute> mCustom;
    public String mTargetRegex = null;
    /**
     * frame position
     */
    public int mFramePosition;


    /**
     * Determine if this is the target of the key frame
     * @param tag tag
     * @return if matches
     */
    public boolean matchesTarget(String tag) {
        // A key frame without a target pattern, or a view without a tag, never matches.
        if (mTargetRegex == null || tag == null) {
            return false;
        }
        // The whole tag must match the pattern, not just part of it: "btn.*" matches "btn_ok" but
        // not "my_btn".
        return tag.matches(mTargetRegex);
    }

    /**
     * Converts a value to a float
     * @param value obj
     * @return value
     */
    public float toFloat(Object value) {
        // A Float passes through as it is; anything else is parsed from its string form, so null
        // throws NullPointerException and text that is not a number throws NumberFormatException.
        return (value instanceof  Float) ? ((Float) value) : Float.parseFloat(value.toString());
    }

    /**
     * Converts a value to an int
     * @param value value
     * @return value
     */
    public int toInt(Object value) {
        // An Integer passes through as it is; "12" gives 12, while "12.5" throws
        // NumberFormatException.
        return (value instanceof  Integer) ? ((Integer) value) : Integer.parseInt(value.toString());
    }

    /**
     * Converts a value to a boolean
     * @param value obj
     * @return the boolean value
     */
    public boolean toBoolean(Object value) {
        // Parsed text gives true only for "true" in any letter case; any other text gives false
        // and does not throw.
        return (value instanceof  Boolean) ? ((Boolean) value) : Boolean.parseBoolean(value.toString());
    }

    /**
     * set a value
     * @param tag
     * @param value
     */
    public abstract void setValue(String tag, Object value);

    /**
     * Load KeyFrames based on a XML resource
     * @param context
     * @param attrs
     */
    public abstract void loadAttributes(Context context, AttributeSet attrs);

    /**
     * Add values to the keyframe
     * Sub classes should override them to handle specific key frames
     * @param values values to be added
     */
    public abstract void addValues(HashMap<String, ConstraintAttribute> values);

    /**
     * Add names to the keyframe
     * Sub classes should override them to handle specific key frames
     * @param names names to be added
     */
    public abstract void addNames(HashSet<String> names);

    /**
     * Does nothing by default; subclasses that carry integer values override it.
     */
    public void addIntValues(HashMap<String, Integer> values) {

    }
}
