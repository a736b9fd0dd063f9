/*
 * Finds the patch entry that fits the installed version of a game. matchPatch reads the installed
 * version code from GameDownloader's config and splits the patch string into ';'-separated
 * entries, each with four ':'-separated fields. It takes a version code and a type from each
 * entry's first field. It returns a PatchInfo for the first entry whose version equals the
 * installed one, or null if none does.
 */
package com.vivo.game.account

import android.content.Context
import android.text.TextUtils
import com.vivo.game.download.GameDownloader

object PatchParser {

    fun matchPatch(context: Context?, patch: String, key: String?): PatchInfo? {
        if (TextUtils.isEmpty(patch)) {
            return null
        }
        // Both context and key must be non-null, or !! throws. A version code of zero or less
        // leaves nothing to match, so the result is null.
        val apkVersionCode = GameDownloader.config.getVersionCode(context!!, key!!)
        if (apkVersionCode <= 0) {
            return null
        }

        val patchInfoArray = patch.split(";")
        for (patchInfo in patchInfoArray) {
            val infoArray = patchInfo.split(":")
            val matchInfoArray = infoArray[0].split("_")

            var patchVersionCode = 0L
            var patchType = 1
            // One entry without exactly four fields ends the whole search with null; it is not
            // just skipped.
            if (infoArray.size != 4) {
                return null
            }
            // 'x_120' gives version 120 and type 1. 'p3_a_120' gives version 120 and type 3, taken
            // from the first part after its first character. Any other underscore count leaves
            // version 0, and the check below skips the entry.
            if (matchInfoArray.size == 2) {
                patchVersionCode = matchInfoArray[1].toLong()
                patchType = 1
            } else if (matchInfoArray.size == 3) {
                patchVersionCode = matchInfoArray[2].toLong()
                patchType = matchInfoArray[0].substring(1).toInt()
            }

            if (patchVersionCode <= 0) {
                continue
            }

            if (patchVersionCode == apkVersionCode) {
                // The KB size is multiplied by 1024 through shl 10, so 200 becomes 204800 bytes.
                // The third field is not read.
                return PatchInfo().apply {
                    mGamePatch = infoArray[0]
                    // size is given in KB
                    mPatchSize = infoArray[1].toLong() shl 10
                    mPatchMd5 = infoArray[3]
                    mPatchVersionCode = patchVersionCode
                    mPatchType = patchType
                }
            }
        }

        return null
    }
}
