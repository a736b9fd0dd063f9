package com.vivo.game.account

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.text.format.Formatter
import android.widget.TextView

/**
 * Asks to install a downloaded apk (extras apk_file_path, apk_file_version, apk_file_size) and
 * hands it to the system installer; the activity that shows it closes with it.
 */
class InstallDialog(private val activity: Activity, extras: Bundle) : Dialog(activity) {
    init {
        setContentView(R.layout.casual_install_dialog)
        val path = extras.getString("apk_file_path")
        val version = extras.getString("apk_file_version")
        // A bundle without a size reads as 0, and the message then shows a zero size.
        val size = Formatter.formatFileSize(activity, extras.getLong("apk_file_size", 0L))
        findViewById<TextView>(R.id.tv_install_dialog_message)!!.text =
            activity.getString(R.string.casual_install_dialog_message, version, size)
        findViewById<TextView>(R.id.btn_install_dialog_install)!!.setOnClickListener {
            PackageInstallManager.getInstance().apply {
                // The shared manager is set up on first use with the application context, so it
                // does not hold this activity.
                if (mContext == null) init(activity.applicationContext)
            }.installByViewIntent(path)
            // Dismissing after the hand-off also finishes the activity, through the dismiss
            // listener.
            dismiss()
        }
        findViewById<TextView>(R.id.btn_install_dialog_cancel)!!.setOnClickListener { dismiss() }
        // Every dismiss finishes the host activity, whether it comes from install, cancel or back.
        setOnDismissListener { activity.finish() }
    }
}
