/*
 * Runs app-upgrade checks through UpgrageModleHelper and picks a configuration flag from the check
 * type. Launch and hybrid checks download any update found right away through
 * DownloadQueryListener, using the stored exit callback. User checks first call the event
 * listener's onDetach and reset the cancel flag. Their result then goes through
 * QueryResultListener, which stops the query instead if setCancelQuery(true) was called in the
 * meantime. Call setExitCallBack before any check that relies on the stored callback or listener.
 */
package com.vivo.game.account

import android.content.Context
import com.vivo.upgradelibrary.UpgradeConfigure
import com.vivo.upgradelibrary.UpgrageModleHelper
import com.vivo.upgradelibrary.common.interfaces.OnExitApplicationCallback
import com.vivo.upgradelibrary.common.interfaces.OnUpgradeQueryListener
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo

object UpgradeManager {
    interface OnUpgradeEventListener {
        fun onQueryStart()
        fun onDetach(context: Context)
    }

    val CHECK_WHEN_LAUNCH = 0

    val CHECK_BY_USER = 1

    val CHECK_BY_HYBRID_USER = 2

    private var sCancelQuery = false
    private var sExitCallBack: OnExitApplicationCallback? = null
    private var sUpgradeEventListener: OnUpgradeEventListener? = null
    fun initUpgradeHelper() {
        UpgrageModleHelper.getInstance().getBuilder().setIsCustomLayout(true)
    }

    fun setExitCallBack(callback: OnExitApplicationCallback?, eventListener: OnUpgradeEventListener?) {
        sExitCallBack = callback
        sUpgradeEventListener = eventListener
    }

    fun setCancelQuery(cancelQuery: Boolean) {
        sCancelQuery = cancelQuery
    }

    @Synchronized
    fun versionUpgradeCheck(context: Context?, checkType: Int, callback: OnExitApplicationCallback?) {
        if (context == null) {
            return
        }
        // Launch uses flag 0, while hybrid-user and user checks both pass 67108864. Any other
        // checkType does nothing.
        if (checkType == CHECK_WHEN_LAUNCH) {
            launchUpgradeCheck(0)
        } else if (checkType == CHECK_BY_HYBRID_USER) {
            launchUpgradeCheck(67108864)
        } else if (checkType == CHECK_BY_USER) {
            userUpgradeCheck(context, 67108864, callback)
        }
    }

    @Synchronized
    fun versionUpgradeCheck(context: Context?, checkType: Int) {
        // Passes the exit callback stored by setExitCallBack, which may be null.
        versionUpgradeCheck(context, checkType, sExitCallBack)
    }

    fun doStopQuery() {
        UpgrageModleHelper.getInstance().doStopQuery()
    }

    private fun launchUpgradeCheck(flag: Int) {
        initUpgradeHelper()
        UpgrageModleHelper.getInstance().doQueryProgress(UpgradeConfigure.getConfigure(flag), DownloadQueryListener, sExitCallBack)
    }

    @Synchronized
    private fun userUpgradeCheck(context: Context, flag: Int, callback: OnExitApplicationCallback?) {
        sUpgradeEventListener?.onDetach(context)
        // Cleared here so a cancel left over from an earlier user check doesn't stop this one.
        sCancelQuery = false
        initUpgradeHelper()
        UpgrageModleHelper.getInstance().doQueryProgress(UpgradeConfigure.getConfigure(flag), QueryResultListener(callback), callback)
    }

    object DownloadQueryListener : OnUpgradeQueryListener {
        override fun onUpgradeQueryResult(info: AppUpdateInfo) {
            // Reads the shared exit callback when the result arrives, not the callback given to
            // versionUpgradeCheck.
            UpgrageModleHelper.getInstance().doDownloadProgress(info, sExitCallBack)
        }

    }

    class QueryResultListener(private val callback: OnExitApplicationCallback?) : OnUpgradeQueryListener {
        override fun onUpgradeQueryResult(info: AppUpdateInfo) {
            // Checked when the result arrives, so a setCancelQuery(true) made after the query
            // started still stops it before the download.
            if (sCancelQuery) {
                UpgrageModleHelper.getInstance().doStopQuery()
                return
            }
            sUpgradeEventListener?.onQueryStart()
            UpgrageModleHelper.getInstance().doDownloadProgress(info, callback)
        }
    }
}
