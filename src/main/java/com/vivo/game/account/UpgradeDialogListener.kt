/*
 * Manages the progress dialog held in UpgradeServiceImpl's dialog field in response to upgrade
 * events. onDetach replaces any visible dialog with a fresh loading dialog that ignores outside
 * touches, and onQueryStart dismisses it.
 */
package com.vivo.game.account

import android.content.Context
import android.content.DialogInterface

internal class UpgradeDialogListener(private val owner: UpgradeServiceImpl) :
    UpgradeManager.OnUpgradeEventListener {

    object UpgradeDismissListener : DialogInterface.OnDismissListener {

        /**
         * Runs whenever a dialog created in onDetach is dismissed, for any reason, and flags
         * UpgradeManager to cancel follow-up queries.
         */
        override fun onDismiss(dialog: DialogInterface?) {
            // 取消后续查询
            UpgradeManager.setCancelQuery(true)
        }
    }

    /**
     * A dialog that is still showing is dismissed before being replaced, so the owner holds at
     * most one loading dialog.
     */
    override fun onDetach(context: Context) {
        if (owner.dialog != null && owner.dialog!!.isShowing) {
            owner.dialog!!.dismissSafely()
        }
        owner.dialog = ProgressDialog(context)
        owner.dialog!!.setCanceledOnTouchOutside(false)
        owner.dialog!!.setOnDismissListener(UpgradeDismissListener)
        owner.dialog!!.setMessage(
            ResourceHelper.getString4(
                    R.string.casual_widgets_get_update_loading
            )
        )
        owner.dialog!!.show()
    }

    override fun onQueryStart() {
        if (owner.dialog != null) {
            owner.dialog!!.dismissSafely()
        }
    }
}
