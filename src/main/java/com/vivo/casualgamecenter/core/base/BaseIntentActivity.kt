/*
 * Base activity that reads a deep-link URI from its intent and acts on it before the presenter is
 * set up. parseIntent sorts the query parameters into fields and intent extras, then parseArgs
 * unpacks the JSON "args", then jumpTargetActivity routes to a decoded target, then openTestGame
 * triggers a download-button action for a package. The same sequence runs in initPresenter and
 * onNewIntent, and the fields it fills are shared state read by the later steps and by the
 * protected getters. On back press, an isBackMain flag can send the user to the main-game screen
 * with source extras.
 */
package com.vivo.casualgamecenter.core.base

import android.content.Intent
import android.text.TextUtils
import com.vivo.casualgamecenter.api.solution.navigation
import com.vivo.casualgamecenter.core.pm.PackageStatusManager
import com.vivo.game.account.BaseMVPPresenter
import com.vivo.game.account.GlobalSettings
import com.vivo.game.account.JumpManager
import com.vivo.game.account.VRouter
import com.vivo.ic.VLog
import org.json.JSONObject
import java.net.URLDecoder

abstract class BaseIntentActivity<T : BaseMVPPresenter<*>> : BaseMVPActivity<T>() {

    override val TAG = "BaseIntentActivity"
    private var mJumpToUri: String? = null
    /**
     * Set from the isBackMain query parameter and read only in onBackPressed.
     */
    private var mIsBackMain = false
    private var mArgs: String? = null
    /**
     * Parsed form of mArgs, which backs getString and getInt; it stays null when args is absent or
     * fails to parse.
     */
    private var mArgsObject: JSONObject? = null
    private var mOpenPkgName: String? = null

    // Reserved query parameters are kept in fields; all others are copied into the activity's intent as extras.
    private fun parseIntent(intent: Intent?) {
        mJumpToUri = null
        mArgs = null
        mArgsObject = null
        mOpenPkgName = null
        if (intent == null) {
            mJumpToUri = null
            return
        }
        val uri = intent.data
        if (uri == null) {
            mJumpToUri = null
            return
        }
        val arr = uri.queryParameterNames
        // Keys not listed below go to getIntent(), the activity's stored intent, which need not be
        // the intent passed in.
        for (key in arr) {
            val query = uri.getQueryParameter(key)
            if (TextUtils.equals(key, "args")) {
                mArgs = uri.getQueryParameter("args")
            } else if (TextUtils.equals(key, "jumpToTarget")) {
                mJumpToUri = uri.getQueryParameter("jumpToTarget")
            } else if (TextUtils.equals(key, "isBackMain")) {
                // An absent parameter gives false, and so do the values "false" and "0"; any other
                // value gives true.
                mIsBackMain = uri.getBooleanQueryParameter("isBackMain", false)
            } else if (TextUtils.equals(key, "openPkgName")) {
                mOpenPkgName = uri.getQueryParameter("openPkgName")
            } else {
                getIntent().putExtra(key, query)
            }
        }
    }

    private fun openTestGame() {
        if (TextUtils.isEmpty(mOpenPkgName)) {
            return
        }
        try {
            // A malformed escape throws here; the catch only logs, so no download action happens.
            mOpenPkgName = URLDecoder.decode(mOpenPkgName, "utf-8")
            val bean = GlobalSettings.findGameByPkg(mOpenPkgName)
            if (bean != null) {
                // An unknown package gives a null bean, and nothing is started.
                PackageStatusManager.onDownloadBtnClick(bean, this, false)
            }
        } catch (e: Exception) {
            VLog.d(TAG, "decode uri error:$mOpenPkgName")
        }
    }

    private fun jumpTargetActivity() {
        if (TextUtils.isEmpty(mJumpToUri)) {
            return
        }
        try {
            mJumpToUri = URLDecoder.decode(mJumpToUri, "utf-8")
            JumpManager.jump(this, mJumpToUri)
        } catch (e: Exception) {
            VLog.d(TAG, "decode uri error:$mJumpToUri")
        }
    }

    // The "args" parameter holds a JSON object whose entries are copied into the intent as string extras.
    private fun parseArgs() {
        if (TextUtils.isEmpty(mArgs)) {
            return
        }
        try {
            mArgs = URLDecoder.decode(mArgs, "utf-8")
            // Invalid JSON throws here, leaving mArgsObject null and adding no extras.
            mArgsObject = JSONObject(mArgs!!)
            val keys = mArgsObject!!.keys()
            do {
                if (!keys.hasNext()) {
                    break
                }
                val key = keys.next()
                // Non-string values become text, so {"id":5} puts the extra "id" = "5".
                val value = mArgsObject!!.optString(key)
                intent.putExtra(key, value)
            } while (true)
        } catch (e: Exception) {
            VLog.d(TAG, "decode uri error:$mArgs")
        }
    }

    protected fun getString(key: String?): String? {
        return if (mArgsObject == null) {
            null
        } else {
            mArgsObject!!.optString(key)
        }
    }

    protected fun getInt(key: String?): Int {
        return if (mArgsObject == null) {
            -1
        } else {
            // The result is -1 both when there is no args object and when the key is missing or
            // not numeric.
            mArgsObject!!.optInt(key, -1)
        }
    }

    override fun initPresenter() {
        // parseArgs reads mArgs, so parseIntent must run first; the extras are in place before
        // super.initPresenter runs.
        parseIntent(intent)
        parseArgs()
        jumpTargetActivity()
        openTestGame()
        super.initPresenter()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        val intent = intent
        val uri = intent?.data
        // A null uri prints as "null", which lacks "maingame?", so the main screen still opens
        // when the flag is set.
        if (mIsBackMain && !uri.toString().contains("maingame?")) {
            startMainActivity()
        }
    }

    private fun startMainActivity() {
        var sourcePkg: String? = null
        var sourceType: String? = null
        try {
            val intent = intent
            val uri = intent.data
            if (uri != null) {
                sourcePkg = uri.getQueryParameter("sourcePkg")
                sourceType = uri.getQueryParameter("sourceType")
                VLog.d(TAG, "deepLink data:$uri")
            }
            VLog.d(TAG, "sourcePkg:$sourcePkg sourceType:$sourceType")
        } catch (e: Exception) {
            VLog.e(TAG, "query source params error ", e)
        }
        // An absent or empty value falls back to "desktop", for example when the activity was
        // started without a URI.
        if (TextUtils.isEmpty(sourcePkg)) sourcePkg = "desktop"
        if (TextUtils.isEmpty(sourceType)) sourceType = "desktop"

        val finalSourcePkg = sourcePkg
        val finalSourceType = sourceType
        // The lambda captures the final copies, so it sees the values after the defaults were
        // applied.
        VRouter.navigation(this, "/maingame") {
            configureIntent { intent ->
                intent.putExtra("sourcePkg", finalSourcePkg)
                intent.putExtra("sourceType", finalSourceType)
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // This runs the same steps as initPresenter, but without initialising the presenter again.
        parseIntent(intent)
        parseArgs()
        jumpTargetActivity()
        openTestGame()
    }
}
