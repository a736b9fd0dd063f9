/*
 * Callback pair that the dialog factories pass to their confirm and cancel handlers.
 */
package com.vivo.ic.crashcollector.vivostyledialog;

public interface DialogCallback {

    void onConfirm();

    void onCancel();

}
