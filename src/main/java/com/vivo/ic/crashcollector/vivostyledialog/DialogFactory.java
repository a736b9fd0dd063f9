/*
 * Contract for the pad, plain and widget factories: a bare dialog built from a view, or one whose
 * actions report to a callback.
 */
package com.vivo.ic.crashcollector.vivostyledialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

public interface DialogFactory {

    Dialog createDialog(Activity context, View view);

    Dialog createDialogWithActions(Activity context, View view, DialogCallback listener);

}
