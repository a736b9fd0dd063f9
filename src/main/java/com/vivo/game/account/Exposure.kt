/*
 * Collects exposure reports keyed by ReportInfo and sends them in one batch on the main thread
 * about a second after the last addition. addGameModuleExposure queues either a bare key or a key
 * with items, then restarts a delayed handler message. When that message fires, execReport sends
 * each bare key's headers, and each keyed group with its items as a JSON array, then empties both
 * queues. destroy sends at once. The companion caches ExposureManager2 objects per page tag and
 * tests whether a view is more than half visible on both axes.
 */
package com.vivo.game.account

import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.View
import com.vivo.ic.VLog
import org.json.JSONArray
import java.util.ArrayList
import java.util.HashMap

class Exposure private constructor() {

    /**
     * Bound to the main looper, so reports sent by the delayed message go out on the main thread,
     * whatever thread added them.
     */
    private val mHandler =
        object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                when (msg.what) {
                    MSG_REPORT -> execReport()
                }
            }
        }

    /**
     * Keys are matched by ReportInfo's equals and hashCode, so items added twice for the same key
     * merge into one list and one request.
     */
    private val mModuleDatas = HashMap<ReportInfo, MutableList<JsonConvertible?>?>()
    /**
     * Keys added with no items; duplicates stay, and each one sends its own request.
     */
    private val mModuleList = ArrayList<ReportInfo>()

    private fun execReport() {
        try {
            for (item in mModuleList) {
                val map = item.getHeaders()
                ReportSender.report(item.getUrl(), 1, map)
            }

            for ((key, value) in mModuleDatas) {
                val map = HashMap<String, String>()
                val params = key.getHeaders()
                if (params != null) {
                    map.putAll(params)
                }

                if (!ListUtils.isNullOrEmpty(value)) {
                    map["package_info"] = convertToJson(value)
                }

                ReportSender.report(key.getUrl(), 1, map)
            }
        } catch (e: Exception) {
            VLog.e(TAG, " report error ", e)
        } finally {
            // Cleared even when a send throws, so a failed batch is dropped rather than retried.
            mModuleList.clear()
            mModuleDatas.clear()
        }
    }

    fun addGameModuleExposure(itemKey: ReportInfo?, exposureItemList: List<JsonConvertible?>?) {
        if (itemKey == null) return

        // Only cacheable keys may be queued without items; other keys with a null or empty list
        // are ignored.
        if (!itemKey.isCacheable()) {
            if (ListUtils.isNullOrEmpty(exposureItemList)) return
        }

        // Cancel, then reschedule: adds 300 ms apart keep pushing the send back, so it fires 1000
        // ms after the last one.
        mHandler.removeMessages(MSG_REPORT)

        if (ListUtils.isNullOrEmpty(exposureItemList)) {
            mModuleList.add(itemKey)
        } else {
            if (mModuleDatas.containsKey(itemKey)) {
                mModuleDatas[itemKey]!!.addAll(exposureItemList!!)
            } else {
                val addCardData = ArrayList<JsonConvertible?>()
                addCardData.addAll(exposureItemList!!)
                mModuleDatas[itemKey] = addCardData
            }
        }

        mHandler.sendEmptyMessageDelayed(MSG_REPORT, REPORT_DELAY_MS.toLong())
    }

    fun destroy() {
        mHandler.removeMessages(MSG_REPORT)
        execReport()
    }

    /**
     * A null item or a throwing toJson makes the whole result an empty string; items whose toJson
     * is null are skipped.
     */
    private fun convertToJson(list: List<JsonConvertible?>?): String {
        val array = JSONArray()
        if (list != null) {
            try {
                for (item in list) {
                    val jsonObject = item!!.toJson()
                    if (jsonObject != null) {
                        array.put(jsonObject)
                    }
                }
                return array.toString()
            } catch (e: Exception) {
                VLog.e(TAG, "convertToJson error ", e)
            }
        }
        return ""
    }

    companion object {
        private const val TAG: String = "Exposure"

        private const val MSG_REPORT = 1

        private const val REPORT_DELAY_MS = 1000

        private const val VISIBLE_RATIO = 0.5

        val instance: Exposure = Exposure()

        private val pageCaches = HashMap<String, ExposureManager2>()

        @JvmStatic
        fun getPage(pageTag: String): ExposureManager2? {
            if (TextUtils.isEmpty(pageTag)) return null
            if (pageCaches.containsKey(pageTag)) return pageCaches[pageTag]

            val page = ExposureManager2(pageTag)
            pageCaches[pageTag] = page
            return page
        }

        fun clearPages() {
            pageCaches.clear()
        }

        @JvmStatic
        fun removePage(pageTag: String?) {
            if (!TextUtils.isEmpty(pageTag)) {
                pageCaches.remove(pageTag)
            }
        }

        @JvmStatic
        fun isViewVisible(view: View?): Boolean {
            if (view == null) return false

            val width = view.width
            val height = view.height

            val rect = Rect()
            if (view.getGlobalVisibleRect(rect)) {
                val visibleWidth = rect.width()
                val visibleHeight = rect.height()

                // For a 200x100 view showing 120x60, both ratios are 0.6, so it counts as visible;
                // showing 100x60 gives exactly 0.5 and fails.
                val widthRatio = (visibleWidth * 1.0) / width
                if (widthRatio > VISIBLE_RATIO) {
                    val heightRatio = (visibleHeight * 1.0) / height
                    return heightRatio > VISIBLE_RATIO
                }
            }
            return false
        }
    }
}
