/*
 * Shows an install dialog for the APK described by the launching intent's extras, and finishes at
 * once when the intent has no extras.
 */
package com.vivo.casualgamecenter.page.plugin.upgrade

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import com.vivo.game.account.InstallDialog

class DialogActivity : Activity() {

    /**
     * Set once a dialog is shown so that later calls cannot open a second one; nothing in this
     * class resets it.
     */
    private var mInstallDialogShowing = false

    private fun showInstallDialog(extras: Bundle) {

        val path = extras.getString("apk_file_path")
        val version = extras.getString("apk_file_version")
        val size = extras.getLong("apk_file_size", 0L)
        // All three values must be usable: a missing size reads as 0 and fails here, as do an
        // empty version or path.
        if (size > 0L && !TextUtils.isEmpty(version) && !TextUtils.isEmpty(path) && !mInstallDialogShowing) {
            val installDialog = InstallDialog(this, extras)
            installDialog.setCanceledOnTouchOutside(false)
            installDialog.show()
            mInstallDialogShowing = true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = intent
        val extras = intent.extras
        "extras: $extras"
        if (extras != null) {
            showInstallDialog(extras)
        } else {
            finish()
        }
    }
}
