/*
 * Builds parameter maps for four tracking events and hands each to ReportSender.report. Every
 * event carries the mode coded by transformModeToCode, and the button event also carries the
 * button name.
 */
package com.vivo.game.account

object TrackingReporter {

    const val EVENT_ID_00057 = "00057|221"
    const val EVENT_ID_00056 = "00056|221"
    const val EVENT_ID_00054 = "00054|221"
    const val EVENT_ID_00055 = "00055|221"  // 底部按钮点击事件
    const val KEY_CURRENT_MODE = "current_mode"
    const val KEY_BTN_NAME = "btn_name"


    fun reportEvent00057(isTheme: Boolean) {
        val paramsMap = hashMapOf(KEY_CURRENT_MODE to transformModeToCode(isTheme))
        ReportSender.report(EVENT_ID_00057, paramsMap)
    }

    fun reportEvent00056(isTheme: Boolean) {
        val paramsMap = hashMapOf(KEY_CURRENT_MODE to transformModeToCode(isTheme))
        ReportSender.report(EVENT_ID_00056, paramsMap)
    }

    /**
     * Button indices are sent as the strings "0" and "1" under btn_name.
     */
    fun reportButtonZeroClicked(isTheme: Boolean) {
        reportButtonEvent(isTheme, 0.toString())
    }

    fun reportEvent00054(isTheme: Boolean) {
        val paramsMap = hashMapOf(KEY_CURRENT_MODE to transformModeToCode(isTheme))
        ReportSender.report(EVENT_ID_00054, paramsMap)
    }

    fun reportButtonOneClicked(isTheme: Boolean) {
        reportButtonEvent(isTheme, 1.toString())
    }

    private fun reportButtonEvent(isTheme: Boolean, btnName: String) {
        val paramsMap = hashMapOf(
            KEY_CURRENT_MODE to transformModeToCode(isTheme),
            KEY_BTN_NAME to btnName
        )
        ReportSender.report(EVENT_ID_00055, paramsMap)
    }

    /**
     * Mode code: isTheme true gives "0", false gives "1"; e.g. reportEvent00056(true) sends
     * current_mode=0.
     */
    private fun transformModeToCode(isTheme: Boolean): String = if (isTheme) "0" else "1"
}
