/*
 * Turns a ReportListener result into events. Success sends "00020|198" with the given params. An
 * error first adds err_code and err_msg to the shared map, then sends "00021|198".
 */
package com.vivo.casualgamecenter.core.pm

import com.vivo.game.account.ReportListener
import com.vivo.game.account.ReportSender
import java.util.HashMap

/**
 * 上报回调
 */
class ReportCallback(
    private val params: HashMap<String, String?>
) : ReportListener {
    override fun onError(pkg: String?, code: Int, msg: String?) {
        params["err_code"] = code.toString()
        params["err_msg"] = msg
        ReportSender.report("00021|198", params)
    }

    override fun onSuccess() {
        ReportSender.report("00020|198", params)
    }
}
