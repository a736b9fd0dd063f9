/*
 * Builds dialogs through StyledDialogBuilder instead of a raw Dialog. The bare variant hands the
 * builder the caller's view, with title and subtitle centred horizontally; the action variant
 * takes its title, message and two button labels from string resources and routes both buttons to
 * the caller's callback.
 */
package com.vivo.ic.crashcollector.vivostyledialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.vivo.ic.crashcollector.vivostyledialog.widget.StyledDialogBuilder;
import com.vivo.ic.crashsdk.R;

public final class WidgetDialogFactory implements DialogFactory {

    @Override
    public Dialog createDialog(Activity context, View view) {
        // A null view yields a null dialog, so callers have to check the result.
        if (view == null) {
            return null;
        }

        StyledDialogBuilder builder = new StyledDialogBuilder(context);

        TextView titleView = (TextView) view.findViewById(R.id.title);
        TextView msgView = (TextView) view.findViewById(R.id.sub_title);
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        msgView.setGravity(Gravity.CENTER_HORIZONTAL);
        builder.setView(view);
        builder.create();

        return builder.getDialog();
    }

    @Override
    public Dialog createDialogWithActions(Activity context, View view, DialogCallback listener) {
        StyledDialogBuilder builder = new StyledDialogBuilder(context);
        builder.setTitle(R.string.vivo_crash_clear_data);
        builder.setMessage(context.getString(R.string.vivo_crash_risk_warning));
        // Both buttons report to the same callback; the confirm listener does not dismiss the
        // dialog itself, while the cancel listener dismisses it before calling onCancel.
        builder.setPositiveButton(R.string.vivo_crash_clear, new ConfirmDialogClickListener(this, listener))
                .setNeutralButton(R.string.vivo_crash_cancel, new CancelDialogClickListener(this, listener));
        builder.create();
        builder.attachKeyListener();
        return builder.getDialog();
    }

}
