/*
 * Sends statistics events for a package. Each method fills a fresh map with the package (null
 * allowed), the fixed source package and the current source type from ReportConfig. It then passes
 * the map to StatisticsReporter2 under one of the four event id constants.
 */
package com.vivo.game.account

object ReportHelper {

    const val OPEN_EVENT_ID = "00053|198"
    const val DOWNLOAD_EVENT_ID = "00052|198"
    const val INSTALL_EVENT_ID = "00048|198"
    const val UNINSTALL_EVENT_ID = "00049|198"

    /**
     * The source type is read at call time, so it reflects ReportConfig as it stands when the
     * event is sent.
     */
    fun reportOpen(pkg: String?) {
        val params = HashMap<String, String?>()
        params["package"] = pkg
        params["source_pkg"] = "com.vivo.casualgamecenter"
        params["source_type"] = ReportConfig.getSourceType()
        StatisticsReporter2.report(OPEN_EVENT_ID, params)
    }

    fun reportDownload(pkg: String?) {
        val params = HashMap<String, String?>()
        params["package"] = pkg
        params["source_pkg"] = "com.vivo.casualgamecenter"
        params["source_type"] = ReportConfig.getSourceType()
        StatisticsReporter2.report(INSTALL_EVENT_ID, params)
    }

    fun reportInstall(pkg: String?) {
        val params = HashMap<String, String?>()
        params["package"] = pkg
        params["source_pkg"] = "com.vivo.casualgamecenter"
        params["source_type"] = ReportConfig.getSourceType()
        StatisticsReporter2.report(UNINSTALL_EVENT_ID, params)
    }

    fun reportButtonStatus(pkg: String?, isDownload: Boolean) {
        val params = HashMap<String, String?>()
        params["package"] = pkg
        params["source_pkg"] = "com.vivo.casualgamecenter"
        params["source_type"] = ReportConfig.getSourceType()
        // isDownload true gives "0" and false gives "1"; this is the only method that adds a
        // fourth key.
        params["btn_status"] = if (isDownload) "0" else "1"
        StatisticsReporter2.report(DOWNLOAD_EVENT_ID, params)
    }
}
