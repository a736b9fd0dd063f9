/*
 * Text view for a dialog's main message, sized, colored and padded from CompatStyle values, with a
 * minimum height and centered text by default. The owning layout can change its alignment later
 * through setTextGravity.
 */
package com.vivo.frameworksupportLib.widget.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.vivo.game.apf.CompatStyle;
import com.vivo.game.apf.DisplayUtil;

public class DialogMessageTextView extends TextView {
    public DialogMessageTextView(Context context) {
        super(context);

        context.getResources();

        // The size from CompatStyle is treated as pixels, not sp.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, CompatStyle.getInstance(context).getMessageTextSize());
        setTextColor(CompatStyle.getInstance(context).getMessageTextColor());

        int topPadding = CompatStyle.getInstance(context).getMessagePaddingTop();
        // Bottom padding uses the dialog-wide bottom value, while the top uses the
        // message-specific one.
        int bottomPadding = CompatStyle.getInstance(context).getDialogPaddingBottom();
        setPadding(CompatStyle.getInstance(context).getDialogPaddingStart(),
                topPadding,
                CompatStyle.getInstance(context).getDialogPaddingEnd(),
                bottomPadding);

        int minHeight = DisplayUtil.dpToPx(context, 50);

        setMinHeight(minHeight);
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

            // END falls through into default, which only breaks, so nothing more runs.
            case Gravity.END:
                setGravity(gravity);

            default:
                break;
        }
    }
}
