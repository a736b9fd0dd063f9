/*
 * On the confirm button, this listener allows this package and the package manager to use mobile
 * data, then starts the download. After that it reports event "00007|198" with the game size as
 * "flow".
 */
package com.vivo.casualgamecenter.core.pm

import android.content.Context
import android.content.DialogInterface
import com.vivo.casualgamecenter.core.bean.GameBean
import com.vivo.game.account.GlobalSettings
import com.vivo.game.account.ReportSender
import java.util.HashMap

/**
 * 确认下载点击回调
 */
class ConfirmDownloadListener(
    private val gameBean: GameBean,
    private val context: Context,
    private val params: HashMap<String, String>
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        //允许当前包从移动网络下载
        GlobalSettings.saveForceUseFlow(gameBean.pkgName!!, true)
        //允许通过移动网络下载
        PackageStatusManager.isAllowedMobileNetDownload = true
        PackageStatusManager.download(gameBean, context)
        //上报确认下载的点击事件
        params["flow"] = gameBean.size.toString()
        ReportSender.report("00007|198", params)
    }
}
