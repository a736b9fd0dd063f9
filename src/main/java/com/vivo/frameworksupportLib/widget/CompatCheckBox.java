/*
 * CheckBox that, after normal construction, applies a button drawable and text color from the
 * shared CompatStyle for the given context; every constructor ends with the same styling step.
 */
package com.vivo.frameworksupportLib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.vivo.game.apf.CompatStyle;

public class CompatCheckBox extends CheckBox {
    public CompatCheckBox(Context context) {
        super(context);

        applyStyle(context);
    }

    public CompatCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyStyle(context);
    }

    public CompatCheckBox(Context context, AttributeSet attrs, int defStyleRes) {
        super(context, attrs, defStyleRes);

        applyStyle(context);
    }

    private void applyStyle(Context context) {
        int checkBoxButtonDrawableID = CompatStyle.getInstance(context).getCheckBoxButtonDrawableId();
        // Zero from CompatStyle means no override, so the platform's default button drawable is
        // kept.
        if(checkBoxButtonDrawableID != 0) {
            setButtonDrawable(checkBoxButtonDrawableID);
        }

        int textColorID = CompatStyle.getInstance(context).getCheckBoxTextColorId();
        if(textColorID != 0) {
            // The ID names a color resource, so it is resolved to an actual color through the
            // context's resources before being applied.
            setTextColor(context.getResources().getColor(textColorID));
        }
    }
}
