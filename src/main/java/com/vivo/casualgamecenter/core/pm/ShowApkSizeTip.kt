/*
 * Shows a short toast with the game's download size. It picks one of two tip strings by
 * GlobalSettings.isGameMode(), and the two branches differ only in which string resource they
 * format.
 */
package com.vivo.casualgamecenter.core.pm

import android.content.Context
import android.widget.Toast
import com.vivo.casualgamecenter.core.bean.GameBean
import android.text.format.Formatter
import com.vivo.game.account.GlobalSettings
import com.vivo.game.account.R
import com.vivo.game.account.ResourceHelper

/**
 *显示下载大小提示
 */
fun showApkSizeTip(context: Context, gameBean: GameBean) {
    if (GlobalSettings.isGameMode()) {
        Toast.makeText(
            context,
            String.format(
                ResourceHelper.getString4(R.string.casual_apk_size_tip),
                Formatter.formatFileSize(context, (gameBean.size) * 1024)
            ), Toast.LENGTH_SHORT
        ).show()
    } else {
        Toast.makeText(
            context,
            String.format(
                ResourceHelper.getString4(R.string.casual_apk_size_study_tip),
                Formatter.formatFileSize(context, (gameBean.size) * 1024)
            ), Toast.LENGTH_SHORT
        ).show()
    }
}
