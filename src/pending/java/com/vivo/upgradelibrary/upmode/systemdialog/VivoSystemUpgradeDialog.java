/*
 * Activity that hosts a CompatDialog for a system upgrade prompt. onCreate looks up the title and
 * button texts by resource name, takes the message from the "instruction" intent extra, and wires
 * install and cancel listeners that receive this activity. onResume builds and shows the dialog
 * with back-cancel turned off and attaches a dismiss listener. onDestroy dismisses it. Static
 * helpers read and write the per-activity exit callback and read the helper singleton's callback.
 */
package com.vivo.upgradelibrary.upmode.systemdialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.vivo.upgradelibrary.UpgrageModleHelper;
import com.vivo.upgradelibrary.log.LogPrinter;
import com.vivo.upgradelibrary.common.log.Log2;
import com.vivo.upgradelibrary.vivostyledialog.widget.CompatDialog;

public class VivoSystemUpgradeDialog extends Activity {
    public CompatDialog compatDialog;
    /**
     * Per-activity exit callback, reached through the static accessors and left null until
     * setExitCallback assigns it.
     */
    public UpgrageModleHelper.OnExitApplicationCallback exitCallback = null;

    public static UpgrageModleHelper.OnExitApplicationCallback getExitCallback(VivoSystemUpgradeDialog dialog) {
        return dialog.exitCallback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String str = "vivo_upgrade_system_new_version";
        String str2 = "string";
        // Looks the string up by name with type "string" in this app's own package.
        String string = getResources().getString(getResourceId(this, str2, str));
        // getStringExtra returns null when the intent has no "instruction" extra, so the message
        // can be null.
        String stringExtra = getIntent().getStringExtra("instruction");
        String string2 =
                getResources().getString(getResourceId(this, str2, "vivo_upgrade_system_install"));
        String string3 =
                getResources().getString(getResourceId(this, str2, "vivo_upgrade_system_cancel"));
        // Created here because onResume calls it without a null check, which relies on onCreate
        // having run first.
        this.compatDialog = new CompatDialog(this);
        this.compatDialog.setTitle(string)
                .setMessage(stringExtra)
                .setPositiveButton(string2, new InstallClickListener(this))
                .setNegativeButton(string3, new CancelClickListener(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CompatDialog compatDialog = this.compatDialog;
        // Guards the case where onCreate stopped before the dialog was assigned.
        if (compatDialog != null) {
            compatDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the dialog is built and shown again each time the activity
        // returns to the foreground.
        this.compatDialog.buildDialog();
        this.compatDialog.show();
        // With cancelable off, back presses and outside touches do not close the dialog; only the
        // buttons can.
        this.compatDialog.setCancelable(false);
        this.compatDialog.setOnDismissListener(new DismissListener(this));
    }

    /**
     * Returns the callback it stored, so the assignment can be used inside an expression.
     */
    public static UpgrageModleHelper.OnExitApplicationCallback setExitCallback(VivoSystemUpgradeDialog dialog,
            UpgrageModleHelper.OnExitApplicationCallback callback) {
        dialog.exitCallback = callback;
        return callback;
    }

    public static UpgrageModleHelper.OnExitApplicationCallback getGlobalExitCallback() {
        return UpgrageModleHelper.getInstance().mExitApplicationCallback;
    }

    public static int getResourceId(Context context, String str, String str2) {
        // 0 stays the result when the lookup throws; Android's getIdentifier also returns 0 for a
        // name it cannot find.
        int i = 0;
        try {
            i = context.getResources().getIdentifier(
                    str2, str, context.getPackageName());
        } catch (Exception e) {
            LogPrinter.print("VivoSystemUpgradeDialog",
                    "resource " + str + " " + str2 + " not found.");
            Log2.e("VivoSystemUpgradeDialog", e.getMessage(), e);
        }
        return i;
    }
}
