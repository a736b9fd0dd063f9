/*
 * Reports a dialog cancel as event "00008|198", writing the game size as "flow" and back_type "0"
 * into the caller's params map in place before sending.
 */
package com.vivo.casualgamecenter.core.pm

import android.content.DialogInterface
import com.vivo.casualgamecenter.core.bean.GameBean
import com.vivo.game.account.ReportSender
import java.util.HashMap

/**
 * 取消上报执行回调
 */
class CancelReportListener(
    private val params: HashMap<String, String>, private val gameBean: GameBean
) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface?) {
        params["flow"] = gameBean.size.toString()
        params["back_type"] = "0"
        ReportSender.report("00008|198", params)
    }
}
