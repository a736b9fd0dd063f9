package com.vivo.game.account

/**
 * Reports of the new-user guide dialog: shown, confirmed or cancelled, with the mode it was shown in
 * ("1" game mode, as the other screens report it).
 */
class GuideStatistics private constructor() {
    companion object {
        @JvmStatic
        val instance = GuideStatistics()
    }

    fun reportShow(isStudyMode: Boolean) {
        ReportSender.reportEvent("001|011|02|198", 1, modeOf(isStudyMode))
    }

    /**
     * Confirm and cancel share one event id, and btn_name tells them apart: 1 confirm, 0 cancel.
     */
    fun reportConfirm(isStudyMode: Boolean) {
        ReportSender.reportEvent("001|011|01|198", 1, modeOf(isStudyMode).apply { put("btn_name", "1") })
    }

    fun reportCancel(isStudyMode: Boolean) {
        ReportSender.reportEvent("001|011|01|198", 1, modeOf(isStudyMode).apply { put("btn_name", "0") })
    }

    /**
     * A fresh map on each call, so btn_name never leaks into a later report.
     */
    private fun modeOf(isStudyMode: Boolean): HashMap<String, String?> =
        hashMapOf("mode" to if (isStudyMode) "0" else "1")
}
