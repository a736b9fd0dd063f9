/*
 * Turns a response JSON into a PreDownloadEntity by reading its nested data object through
 * JsonHelper, one field per key constant. Boolean flags are coerced so that anything other than
 * true becomes false.
 */
package com.vivo.game.account

import org.json.JSONObject

object DownloadInfoParser {
    /**
     * All key constants except DATA are looked up inside the nested data object; DATA names that
     * object within the outer JSON.
     */
    const val IS_BUS = "isBus"
    const val INSTALL_TIME_ESTIMATE = "installTimeEstimate"//estimate time

    const val PATCH = "patch"//patch md5
    const val IGNORE_PATCH_CHECK_ERROR = "ignorePatchCheckError"
    const val CHECK_PATCH_MD5 = "checkPatchMd5"//check patch md5
    const val CHECK_MD5 = "checkMd5"
    const val SIZE = "size"
    const val IGNORE_CHECK_ERROR = "ignoreCheckError"
    const val MD5 = "md5"
    const val TRY_TIME = "tryTime"
    const val HOSTS = "hosts"
    const val DOWNLOAD_URL = "downloadUrl"
    const val DATA = "data"
    const val VERSION_CODE = "versionCode"
    const val ID = "id"

    fun parse(json: JSONObject): PreDownloadEntity {
        val preDownloadEntity = PreDownloadEntity()
        // Without a data key, or when JsonHelper returns null for it, a fresh entity is returned
        // with its default field values untouched.
        if (json.has(DATA)) {
            val data = JsonHelper.getJsonObject(DATA, json)
            if (data != null) {
                preDownloadEntity.id = JsonHelper.getLong(ID, data)
                preDownloadEntity.url = JsonHelper.getString(DOWNLOAD_URL, data)
                preDownloadEntity.size = JsonHelper.getLong(SIZE, data)
                preDownloadEntity.tryTimes = JsonHelper.getInt(TRY_TIME, data)
                // The == true comparison turns any result other than true, including null, into
                // false.
                preDownloadEntity.checkMd5 = JsonHelper.getBoolean(CHECK_MD5, data) == true
                preDownloadEntity.md5 = JsonHelper.getString(MD5, data)
                // Key and field names differ here: installed comes from ignoreCheckError, and
                // combine comes from ignorePatchCheckError, so renaming either side must keep this
                // pairing.
                preDownloadEntity.installed = JsonHelper.getBoolean(IGNORE_CHECK_ERROR, data) == true
                preDownloadEntity.hostList = JsonHelper.getStringList(HOSTS, data)
                preDownloadEntity.patchMd5 = JsonHelper.getString(PATCH, data)
                preDownloadEntity.checkPatchMd5 = JsonHelper.getBoolean(CHECK_PATCH_MD5, data) == true
                preDownloadEntity.combine = JsonHelper.getBoolean(IGNORE_PATCH_CHECK_ERROR, data) == true
                preDownloadEntity.bizGame = JsonHelper.getInt(IS_BUS, data)
                preDownloadEntity.installTime = JsonHelper.getLong(INSTALL_TIME_ESTIMATE, data)
                preDownloadEntity.versionCode = JsonHelper.getLong(VERSION_CODE, data)
            }
        }
        return preDownloadEntity
    }
}
