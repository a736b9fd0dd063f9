package com.vivo.game.account

/**
 * One row of tb_job: a game download job, keyed by package name.
 */
class JobEntity(var pkgName: String, var downloadId: String) {
    var versionCode: Long = 0
    var versionName: String? = null
    var icon: String? = null
    var gameName: String? = null
    var apkUrl: String? = null
    var apkSize: Long = 0
    var apkMd5: String? = null
    var gameSize: Long = 0
    var trace: String? = null
    var tag: String? = null
    /**
     * allowedNetworkType starts at 2. The other numbers start at 0 and the strings at null until
     * the row is read.
     */
    var allowedNetworkType: Int = 2
    var installType: Int = 0
    var control: Int = 0
    var status: Int = 0
    var updateTime: Long = 0
    var workDir: String? = null
    var totalTime: Long = 0
    /**
     * Progress is currentBytes / totalBytes, for example 50 of 200 gives 25%. Both start at 0, so
     * check totalBytes before dividing.
     */
    var currentBytes: Long = 0
    var totalBytes: Long = 0
}
