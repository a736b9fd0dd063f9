/*
 * Progress bar that takes its indeterminate drawable and interpolator from the ROM theme chosen by
 * ThemeUtil and sets its minimum size from SizeUtil; both constructors run the same setup.
 */
package com.vivo.ic.crashcollector.vivostyledialog.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.vivo.ic.crashcollector.vivostyledialog.util.SizeUtil;
import com.vivo.ic.crashcollector.vivostyledialog.util.theme.ThemeUtil;

/**
 * 处理ProgressBar的兼容性
 */
public class CompatProgressBar extends ProgressBar {

    public CompatProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CompatProgressBar(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        init(context);
    }

    private void init(Context context) {

        // 处理ProgressBar图片的兼容性适配
        int drawableResId = ThemeUtil.getThemeResources(context).getDrawableId();
        // A 0 id means the theme name was not found, so the bar keeps the drawable its style gave
        // it.
        if (drawableResId != 0) {
            Drawable rotaDrawable = context.getResources().getDrawable(drawableResId);
            setIndeterminateDrawable(rotaDrawable);
        }

        setMinimumHeight(SizeUtil.getProgressBarSize(context));
        setMinimumWidth(SizeUtil.getProgressBarSize(context));

        // This is the same cached theme as above; the first getThemeResources call in the process
        // may have created it with this context.
        int interpolatorResId = ThemeUtil.getThemeResources(context).getInterpolatorId();
        if (interpolatorResId != 0) {
            setInterpolator(context, interpolatorResId);
        }

    }
}
