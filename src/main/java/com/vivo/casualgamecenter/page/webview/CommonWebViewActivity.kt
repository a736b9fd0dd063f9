/*
 * Hosts a single web page inside a screen with a header title, a progress bar and a tap-to-retry
 * error view. The starting URL comes from the launching intent, either from a "uri=" query in a
 * view intent's data or from a "url" extra. Web view callbacks keep mCurrentUrl, mIsLoadFailed and
 * mLastLoadSuccessIndex up to date as pages start, finish or fail. Retry reloads mCurrentUrl, and
 * back presses use the last successful history index to step back past failed pages before the
 * activity closes.
 */
package com.vivo.casualgamecenter.page.webview

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.webkit.WebBackForwardList
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ProgressBar
import com.vivo.casualgamecenter.R
import com.vivo.casualgamecenter.core.base.BaseIntentActivity
import com.vivo.casualgamecenter.widgets.VerticalScrollWebView
import com.vivo.casualgamecenter.widgets.header.HeaderTitleView
import com.vivo.game.account.AccountSession
import com.vivo.game.account.CommonChromeClient
import com.vivo.game.account.CommonWebViewClient
import com.vivo.game.account.ClickGuard
import com.vivo.game.account.IWebView
import com.vivo.game.account.WebViewPresenter
import com.vivo.game.account.WebViewSetup
import com.vivo.ic.VLog
import com.vivo.ic.webview.CommonJsBridge
import com.vivo.ic.webview.CommonWebView
import com.vivo.ic.webview.NotCompatiblityHandler
import com.vivo.ic.webview.WebCallBack
import java.util.regex.Matcher
import java.util.regex.Pattern

class CommonWebViewActivity : BaseIntentActivity<WebViewPresenter>(), IWebView, WebCallBack, NotCompatiblityHandler {
    private var mHeaderTitleView: HeaderTitleView? = null
    private var mRlErrorView: View? = null
    var webView: VerticalScrollWebView? = null
        private set
    private var mProgressBar: ProgressBar? = null
    private var mCurrentUrl: String? = null

    /**
     * History index of the last page that finished without an error since the last load or
     * recovery; -1 means none is recorded, so back presses go straight to the activity.
     */
    protected var mLastLoadSuccessIndex = -1
    /**
     * Starts true, so no history index is recorded until load() or goBackToCorrectPage() clears
     * it.
     */
    protected var mIsLoadFailed = true

    /**
     * Handed to CommonWebViewClient in init().
     */
    private val mCommonJsBridge = JsBridge()

    private class JsBridge : CommonJsBridge() {
        override fun login(data: String, callBack: String) {
        }

        override fun share(data: String, callBack: String) {
        }

        override fun webViewFull(content: String, callBack: String) {
            super.webViewFull(content, callBack)
        }
    }

    override fun createPresenter(): WebViewPresenter {
        return WebViewPresenter(this, this)
    }

    override fun provideContentViewId(): Int {
        return R.layout.casual_webview_activity_layout_view
    }

    override fun bindView() {
        mHeaderTitleView = findViewById(R.id.point_head_title)
        mRlErrorView = findViewById(R.id.point_error_layout)
        mProgressBar = findViewById(R.id.point_progress)
        webView = findViewById(R.id.casual_web_view)

        // Retry hides the error view and reloads mCurrentUrl, which load() or onReceiverdError()
        // last set; it does nothing when ClickGuard.isFastClick is true.
        mRlErrorView!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (ClickGuard.isFastClick) {
                    return
                }
                mRlErrorView!!.setVisibility(View.GONE)
                webView!!.setVisibility(View.VISIBLE)
                load(mCurrentUrl)
            }
        })
    }

    /**
     * Clients, the callback, the handler and settings are set before loadUrl() so the first page
     * load already reports through them.
     */
    override fun init() {
        webView!!.setWebChromeClient(CommonChromeClient(this))
        webView!!.setWebViewClient(CommonWebViewClient(this, webView, webView, mCommonJsBridge))
        webView!!.setNotCompatiblityHandler(this)
        webView!!.setWebCallBack(this)

        val settings: WebSettings = webView!!.getSettings()
        settings.setAllowFileAccess(false)

        registerHandler()

        webView!!.requestFocus()

        loadUrl()
    }

    private fun loadUrl() {
        val intent: Intent? = getIntent()
        if (intent != null) {
            if (Intent.ACTION_VIEW == intent.getAction()) {
                val uri: Uri? = intent.getData()
                if (uri != null) {
                    val matcher: Matcher = Pattern.compile(URI_PATTERN).matcher(uri.toString())
                    if (matcher.find()) {
                        load(matcher.group(1))
                    }
                }
            } else {
                load(intent.getStringExtra("url"))
            }
        }
    }

    /**
     * Returns -1 when there is no web view or no back-forward list.
     */
    private fun getCurrentWebHistoryItemIndex(): Int {
        var list: WebBackForwardList? = null
        if (webView != null) {
            list = webView!!.copyBackForwardList()
        }
        return list?.currentIndex ?: -1
    }

    /**
     * The show_title=1 check runs first, so a URL containing both markers keeps its title. Both
     * checks are plain substring matches anywhere in the URL.
     */
    private fun shouldHideTitle(): Boolean {
        if (TextUtils.isEmpty(mCurrentUrl)) {
            return false
        } else if (mCurrentUrl!!.contains(SHOW_TITLE_ON_PARAM)) {
            return false
        } else if (mCurrentUrl!!.contains(SHOW_TITLE_OFF_PARAM)) {
            return true
        }
        return false
    }

    /**
     * Returns false when no successful page is recorded, letting the caller fall back to normal
     * back handling. The step count is the recorded index minus the current one: recorded 2 and
     * current 4 give -2. With no history list it stays 0.
     */
    private fun goBackToCorrectPage(): Boolean {
        if (webView != null && mLastLoadSuccessIndex >= 0) {
            if (mIsLoadFailed) {
                mIsLoadFailed = false
                mRlErrorView!!.setVisibility(View.GONE)
                webView!!.setVisibility(View.VISIBLE)
            }

            var stepIndex = 0
            val list: WebBackForwardList? = webView!!.copyBackForwardList()
            if (list != null) {
                stepIndex = mLastLoadSuccessIndex - list.currentIndex
            }
            VLog.d(TAG, "goBackToCorrectPage, back steps = " + stepIndex)
            return webView!!.goBackToCorrectPage(stepIndex)
        }
        return false
    }

    protected fun registerHandler() {
        WebViewSetup.setup(webView)
    }

    /**
     * mCurrentUrl is stored before the isVivoUrl check, so a rejected URL is still what a retry
     * tap passes back here. AccountSession sees the URL before the web view loads it.
     */
    private fun load(url: String?) {
        mCurrentUrl = url
        if (!CommonWebViewClient.isVivoUrl(mCurrentUrl)) {
            return
        }
        mIsLoadFailed = false
        AccountSession.handleUrl(url, this)

        if (mCurrentUrl != null) {
            webView!!.loadUrl(mCurrentUrl!!)
        }
        // Runs after loadUrl has been called, so a show_title=0 page still loads while its header
        // title is hidden.
        if (shouldHideTitle()) {
            mHeaderTitleView?.setVisibility(View.GONE)
        }
    }

    /**
     * Request codes that CommonWebView recognizes go only to the web view and skip the superclass.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (CommonWebView.isWebViewResultCode(requestCode)) {
            webView!!.onActivityResult(requestCode, resultCode, data)
            return
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        if (goBackToCorrectPage()) {
            return
        }
        super.onBackPressed()
    }

    /**
     * Replaces the page with a minimal HTML snippet after the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (webView != null) {
            webView!!.loadData("<a></a>", "text/html", "utf-8")
        }
    }

    /**
     * mCurrentUrl changes only for non-empty URLs that contain no "text/html" and do not start
     * with "javascript", so a retry never reloads inline content or a script URL.
     */
    override fun onPageStarted(url: String) {
        if (mProgressBar != null) {
            mProgressBar!!.setVisibility(View.VISIBLE)
        }
        if (mProgressBar != null) {
            mProgressBar!!.setProgress(0)
        }

        if (!TextUtils.isEmpty(url) && !url.contains("text/html") &&
            !url.startsWith("javascript")
        ) {
            mCurrentUrl = url
        }
    }

    /**
     * The history index is recorded only while no error has been reported since the last load.
     */
    override fun onPageFinished(url: String) {
        if (mProgressBar != null) {
            mProgressBar!!.setVisibility(View.GONE)
        }
        if (!mIsLoadFailed) {
            mLastLoadSuccessIndex = getCurrentWebHistoryItemIndex()
        }
    }

    override fun onProgressChanged(progress: Int) {
        if (mProgressBar != null) {
            mProgressBar!!.setProgress(progress)
        }
    }

    override fun onReceivedTitle(title: String) {
        if (mHeaderTitleView != null) {
            mHeaderTitleView!!.setTitleText(title)
        }
    }

    /**
     * Stores the failing URL so a retry tap reloads that page rather than an earlier one.
     */
    override fun onReceiverdError(url: String) {
        mProgressBar!!.setVisibility(View.GONE)
        webView!!.setVisibility(View.GONE)
        mRlErrorView!!.setVisibility(View.VISIBLE)
        mIsLoadFailed = true
        mCurrentUrl = url
    }

    override fun onVideoStart(videoUrl: String): Boolean {
        return false
    }

    override fun shouldHandleUrl(url: String): Boolean {
        return false
    }

    /**
     * Returning false lets the web view load the URL itself after AccountSession has seen it.
     */
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        AccountSession.handleUrl(url, this)
        return false
    }

    /**
     * Calls the named JavaScript function with no arguments, e.g. a callback "cb" runs
     * "javascript:cb()".
     */
    override fun catchNotCompatiblityByWeb(javaHandler: String?, jsResponseCallback: String?) {
        if (!TextUtils.isEmpty(jsResponseCallback)) {
            webView!!.loadUrl("javascript:" + jsResponseCallback + "()")
        }
    }

    override fun onBackToLastEmptyPage() {
    }

    override fun onGoBack() {
    }

    override fun catchNotCompatiblityByLocal(javaHandler: String?, e: Exception?) {
    }

    /**
     * The show_title values are matched as substrings of the whole current URL.
     */
    companion object {
        private const val URI_PATTERN = "uri=(.+)"
        private const val SHOW_TITLE_ON_PARAM = "show_title=1"
        private const val SHOW_TITLE_OFF_PARAM = "show_title=0"
    }
}
