/*
 * Reports the negative button as event "00008|198" with back_type "1", the same event
 * CancelReportListener sends with "0", and puts the game size in "flow".
 */
package com.vivo.casualgamecenter.core.pm

import android.content.DialogInterface
import com.vivo.casualgamecenter.core.bean.GameBean
import com.vivo.game.account.ReportSender
import java.util.HashMap

/**
 * 否定上报执行回调
 */
class NegativeReportListener(
    private val params: HashMap<String, String>,
    private val gameBean: GameBean
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        params["flow"] = gameBean.size.toString()
        params["back_type"] = "1"
        ReportSender.report("00008|198", params)
    }
}
