/*
 * Finds, in a comma-separated cache list, the entry whose version code equals the one
 * GameDownloader.config reports for packageName, and returns it as CachedPackageInfo. Each entry
 * has four colon-separated fields: name, size, md5 and path. The name carries the version code
 * after its last underscore and may carry an index. The first matching entry wins, and null means
 * no match or bad input.
 */
package com.vivo.game.account

import android.content.Context
import android.text.TextUtils
import com.vivo.game.download.GameDownloader

object DownloadFileParser {
    /**
     * context and packageName are force-unwrapped, so null throws once cachedGames is non-empty.
     */
    fun findCachedPackage(context: Context?, cachedGames: String?, packageName: String?): CachedPackageInfo? {
        if (TextUtils.isEmpty(cachedGames)) {
            return null
        }
        val config = GameDownloader.config

        // 获取原包版本号
        val packageVersionCode = config.getPackageVersionCode(context!!, packageName!!)
        // With no positive local version code, no entry can match.
        if (packageVersionCode <= 0) {
            return null
        }
        val games = cachedGames!!.split(",").toTypedArray()
        for (i in games.indices) {
            val gameArr = games[i].split(":").toTypedArray()
            val buildVersion = gameArr[0].split("_").toTypedArray()
            var index = 1
            var versionCodeValue: Long = 0

            // 元素个数不为 4 时直接返回 null
            if (gameArr.size != 4) {
                return null
            }
            // For example, "g_5" gives version 5 and index 1, and "x3_a_5" gives version 5 and
            // index 3. Other part counts keep version 0 and are skipped. Non-numeric parts throw
            // NumberFormatException.
            if (buildVersion.size == 2) {
                versionCodeValue = buildVersion[1].toLong()
                index = 1
            } else if (buildVersion.size == 3) {
                versionCodeValue = buildVersion[2].toLong()
                index = buildVersion[0].substring(1).toInt()
            }
            if (versionCodeValue <= 0 || versionCodeValue != packageVersionCode) {
                continue
            }
            val info = CachedPackageInfo()
            info.setName(gameArr[0])
            // The size field is multiplied by 1024, so 2048 becomes 2097152.
            info.setSize(gameArr[1].toLong() * 1024)
            info.setMd5(gameArr[2])
            info.setPath(gameArr[3])
            info.setVersionCode(versionCodeValue)
            info.setIndex(index)
            return info
        }
        return null
    }
}
