/*
 * Centered, single-line TextView for bottom list menu items that ends overlong text with an
 * ellipsis and takes its text size from a named platform dimension, falling back to 18 sp.
 */
package com.vivo.frameworksupportLib.widget.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.vivo.game.apf.DisplayUtil;

public class BottomListMenuItemTextView extends TextView {
    public BottomListMenuItemTextView(Context context) {
        super(context);

        // getIdentifier returns 0 when no resource with that name exists on the device, which
        // selects the fallback below.
        int resId = context.getResources().getIdentifier("vivo:dimen/vivo_context_list_item_text_size", null, null);
        float textSize;
        if (resId != 0) {
            textSize = context.getResources().getDimension(resId);
        } else {
            textSize = DisplayUtil.spToPx(context, 18);
        }

        // Both branches yield pixels, so the unit is PX to avoid scaling the value a second time.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        setGravity(Gravity.CENTER);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
    }
}
