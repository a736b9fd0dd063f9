/*
 * ProgressBar that takes its indeterminate drawable and interpolator from CompatStyle when those
 * are supplied, and always gets a 20 dp minimum width and height. Each constructor runs the same
 * styling after the superclass has applied its defaults and any XML attributes.
 */
package com.vivo.frameworksupportLib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.vivo.game.apf.CompatStyle;
import com.vivo.game.apf.DisplayUtil;

public class CompatProgressBar extends ProgressBar {
    public CompatProgressBar(Context context) {
        super(context);
        applyStyle(context);
    }

    public CompatProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStyle(context);
    }

    public CompatProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyStyle(context);
    }

    private void applyStyle(Context context){
        int progressBarStyleID = CompatStyle.getInstance(context).getProgressBarDrawableId();
        // A zero ID keeps whatever drawable the superclass already chose.
        if(progressBarStyleID != 0) {
            setIndeterminateDrawable(context.getResources().getDrawable(progressBarStyleID));
        }

        int defaultWidth = DisplayUtil.dpToPx(context, 20);
        int defaultHight = DisplayUtil.dpToPx(context, 20);
        // Applied unconditionally, so even without a CompatStyle drawable the bar never measures
        // smaller than the pixel size DisplayUtil.dpToPx gives for 20 dp.
        setMinimumHeight(defaultHight);
        setMinimumWidth(defaultWidth);

        int interpolatorID = CompatStyle.getInstance(context).getProgressBarInterpolatorId();
        if(interpolatorID != 0) {
            // The interpolator is loaded by resource ID through the context, and a zero ID keeps
            // the default.
            setInterpolator(context, interpolatorID);
        }
    }
}
