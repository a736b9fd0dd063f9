/*
 * Secondary text view for dialog tips: 12 sp text in CompatStyle's tip color, centered by default,
 * with the dialog's side and bottom padding and the same alignment remapping as the message view.
 */
package com.vivo.frameworksupportLib.widget.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.vivo.game.apf.CompatStyle;

public class DialogTipTextView extends TextView {
    public DialogTipTextView(Context context) {
        super(context);

        context.getResources();

        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
        setTextColor(CompatStyle.getInstance(context).getTipTextColor());
        // Top padding is zero so the tip sits directly under the message view, which already
        // carries its own bottom padding.
        setPadding(CompatStyle.getInstance(context).getDialogPaddingStart(),
                0,
                CompatStyle.getInstance(context).getDialogPaddingEnd(),
                CompatStyle.getInstance(context).getDialogPaddingBottom());

        setGravity(Gravity.CENTER);
    }

    @SuppressLint("RtlHardcoded")
    public void setTextGravity(int gravity) {
        switch (gravity) {
            case Gravity.LEFT:
                setGravity(Gravity.START);
                break;

            case Gravity.RIGHT:
                setGravity(Gravity.END);
                break;

            case Gravity.CENTER:

            case Gravity.START:

            case Gravity.END:
                setGravity(gravity);

            default:
                break;
        }
    }
}
