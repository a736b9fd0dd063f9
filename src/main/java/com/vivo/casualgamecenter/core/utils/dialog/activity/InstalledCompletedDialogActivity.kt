/*
 * Presents a just-installed item from intent extras as a dialog screen with an icon, a name, a
 * start button and a close button. The game flag picks between game and study wording. The package
 * and the current game mode are sent with the impression and with each button report. After
 * setting up the views, onCreate pops the head of InstalledGameQueue.games. If another entry
 * remains, it broadcasts that entry's icon, name, package and flag to InstallCompletedReceiver, so
 * queued installs are announced one after another.
 */
package com.vivo.casualgamecenter.core.utils.dialog.activity

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.vivo.casualgamecenter.core.base.BaseActivity
import com.vivo.casualgamecenter.core.pm.PackageStatusManager
import com.vivo.casualgamecenter.core.utils.download.InstallCompletedReceiver
import com.vivo.game.account.GlobalSettings
import com.vivo.game.account.ImageLoaderHelper
import com.vivo.game.account.InstalledGameQueue
import com.vivo.game.account.ListUtils
import com.vivo.game.account.R
import com.vivo.game.account.ReportConfig
import com.vivo.game.account.ReportSender
import com.vivo.game.account.ResourceHelper

class InstalledCompletedDialogActivity : BaseActivity() {
    /**
     * Views may be absent from the layout, so each is nullable and every use below is
     * null-checked.
     */
    private var mDialogTitle: TextView? = null
    private var mIcon: ImageView? = null
    private var mName: TextView? = null
    private var mCloseButton: ImageView? = null
    private var mStart: TextView? = null

    // Drops the game just shown and announces the next queued one
    private fun showGamesWithoutDialog() {
        // Reads the shared queue once; the same reference is written back at the end, so a null
        // queue stays null.
        var list = InstalledGameQueue.games
        if (list != null && !ListUtils.isEmpty(list)) {
            // The head is taken to be the item this screen shows: [A, B] becomes [B], and [A]
            // becomes empty.
            list!!.removeAt(0)
        }

        // Re-checks after removal: [B] leads to a broadcast for B, while an empty list sends
        // nothing.
        if (list != null && !ListUtils.isEmpty(list)) {
            val intent = Intent()
            intent.setAction("com.vivo.casualgamecenter.action.GAME_INSTALL_COMPLETED")
            intent.setComponent(
                ComponentName(
                    this,
                    InstallCompletedReceiver::class.java
                )
            )
            intent.putExtra("gameIcon", list!![0].icon)
            intent.putExtra("gameName", list!![0].gameName)
            intent.putExtra("pkgName", list!![0].pkgName)
            intent.putExtra("isGame", list!![0].isGame)
            this.sendBroadcast(intent)
        }

        InstalledGameQueue.games = list
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.casual_core_dialog_activity_layout)
        this.mDialogTitle =
            this.findViewById<TextView?>(R.id.tv_start_dialog_title) as TextView?
        this.mIcon = this.findViewById<ImageView?>(R.id.iv_start_dialog_game_icon) as ImageView?
        this.mName =
            this.findViewById<TextView?>(R.id.tv_start_dialog_game_title) as TextView?
        this.mStart =
            this.findViewById<TextView?>(R.id.tv_start_dialog_start) as TextView?
        this.mCloseButton =
            this.findViewById<ImageView?>(R.id.iv_close_button) as ImageView?
        val intent = getIntent()
        // Missing extras become empty strings, so launching and icon loading receive "" rather
        // than null.
        val gameIcon: String = intent.getStringExtra("gameIcon") ?: ""
        val gameName: String = intent.getStringExtra("gameName") ?: ""
        val pkgName: String = intent.getStringExtra("pkgName") ?: ""
        // Defaults to true, so an intent without the flag gets game wording.
        val isGame: Boolean = intent.getBooleanExtra("isGame", true)
        val params =
            hashMapOf("package" to pkgName, "mode" to if (if (GlobalSettings.isGameMode()) true else false) "1" else "0")
        if (null != this.mDialogTitle) this.mDialogTitle!!.setText(
            if (isGame) ResourceHelper.getString(
                R.string.casual_widgets_download_complete
            ) else
                ResourceHelper.getString(
                    R.string.casual_widgets_download_study_complete
                )
        )
        if (null != this.mStart) {
            this.mStart!!.setText(if (isGame) ResourceHelper.getString(R.string.casual_widgets_start_game) else ResourceHelper.getString(
                R.string.casual_widgets_start_study_game
            ))
            this.mStart!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The start click is logged both through ReportConfig under a composite key
                    // and as an event carrying params.
                    ReportConfig.report("completed_dialog" + "_" + "00004|198")
                    ReportSender.report("00004|198", params)
                    PackageStatusManager.launchByVA(
                        this@InstalledCompletedDialogActivity,
                        gameIcon,
                        gameName,
                        pkgName
                    )
                    // Closes the dialog once the launch has been requested.
                    finish()
                }
            })
        }
        if (null != this.mIcon) ImageLoaderHelper.loadIcon(
            mIcon!!,
            gameIcon,
            R.drawable.casual_widgets_default_game_icon,
            R.drawable.casual_widgets_mask_game_icon
        )
        if (null != this.mName) this.mName!!.setText(gameName)
        if (null != this.mCloseButton) mCloseButton!!.setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                ReportSender.report("00005|198", params)
                finish()
            }
        })
        // The impression is reported before the queue is advanced.
        ReportSender.report("00003|198", params)
        // Runs on every onCreate, so the head is removed whether or not a button is tapped.
        showGamesWithoutDialog()
    }
}
