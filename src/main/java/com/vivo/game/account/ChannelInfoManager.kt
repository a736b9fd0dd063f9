/*
 * Writes a game's channel string (outSourceInfo) into a package file at a given path and reports
 * the attempt. writeChannel is the entry point and skips beans whose outSourceInfo is empty.
 * writeChannelInfo sends a first report, calls writeChannelFile with version -1, then sends a
 * second report that carries the outcome as first_dl "1" or "0". writeChannelFile picks one of
 * three writer utilities by version. The object keeps no state besides its log tag.
 */
package com.vivo.game.account

import android.text.TextUtils
import com.vivo.casualgamecenter.core.bean.GameBean
import com.vivo.ic.VLog
import com.vivo.ic.channelunit.item.Result
import com.vivo.ic.channerlwriter.ChannelWriterUtil
import com.vivo.ic.channerlwriter.V1ChannelWriterUtil
import com.vivo.ic.channerlwriter.V2ChannelWriterUtil
import java.io.File
import java.util.HashMap

object ChannelInfoManager  {
    private const val TAG = "ChannelInfoManager"

    /**
     * Returns false without sending any report when the channel info or the path is empty;
     * otherwise both reports are sent whether or not the write succeeds.
     */
    private  fun writeChannelInfo(bean: GameBean, sourceFile: String): Boolean {
        val channelInfo = bean.outSourceInfo
        if (TextUtils.isEmpty(channelInfo) || TextUtils.isEmpty(sourceFile)) {
            return false
        }
        reportChannelInfo(bean)
        val pkgName = bean.pkgName
        VLog.d(TAG, "write channel step 2 write channelInfo: $channelInfo")
        // Version -1 selects ChannelWriterUtil. An empty pkgName makes writeChannelFile return
        // false, which is then reported as first_dl "0".
        val result = writeChannelFile(
            pkgName,
            sourceFile,
            -1,
            bean.outSourceInfo
        )
        reportFirstDownload(bean, result)
        return result
    }

    fun  writeChannel(gameBean: GameBean, filePath: String) {
        if (TextUtils.isEmpty(gameBean.outSourceInfo)) {
            return
        }
        val result = writeChannelInfo(gameBean, filePath)
        VLog.d(TAG, "write channel,  write result: $result")
    }

    private  fun reportChannelInfo(gameBean : GameBean) {
        val params: MutableMap<String, String?> = HashMap()
        params["package"] = gameBean.pkgName
        params["channelinfo"] = gameBean.outSourceInfo
        ReportSender.report("00029|198", params)
    }

    private  fun reportFirstDownload(gameBean: GameBean, result: Boolean) {
        val params: MutableMap<String, String?> = HashMap()
        params["package"] = gameBean.pkgName
        params["channelinfo"] = gameBean.outSourceInfo
        params["first_dl"] = if (result) "1" else "0"
        ReportSender.report("00030|198", params)
    }

    /**
     * Version -1 uses ChannelWriterUtil, 1 uses the V1 writer and 2 uses the V2 writer; any other
     * version leaves result null, so the method returns false. ChannelWriterUtil takes channelInfo
     * before pkgName, while the versioned writers take them the other way round. Returns true only
     * for a non-null Result whose mSuccess is set.
     */
    fun  writeChannelFile(
        pkgName: String?,
        sourceFile: String?,
        version: Int,
        channelInfo: String?
    ): Boolean {
        if (!TextUtils.isEmpty(pkgName) && !TextUtils.isEmpty(sourceFile) && !TextUtils.isEmpty(
                channelInfo
            )
        ) {
            val file = File(sourceFile)
            var result: Result? = null
            if (version == -1) {
                result = ChannelWriterUtil.writeChannel(file, channelInfo, pkgName)
            } else if (version == 1) {
                result = V1ChannelWriterUtil.writeChannel(file, pkgName, channelInfo)
            } else if (version == 2) {
                result = V2ChannelWriterUtil.writeChannel(file, pkgName, channelInfo)
            }
            // A null result and a failed one are treated alike: both only log and fall through to
            // false, and the null-safe calls keep the log message from throwing when result is
            // null.
            if (result == null || !result.mSuccess) {
                try {
                    VLog.d(
                        TAG,
                        "write ChannelInfo error" + result?.mException?.message
                    )
                } catch (e: Exception) {
                }
            } else {
                return true
            }
        }
        return false
    }
}
