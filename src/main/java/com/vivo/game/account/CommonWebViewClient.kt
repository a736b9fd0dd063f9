/*
 * Supplies account, device-identifier and cookie values to an HtmlWebViewClient web view, read
 * from AccountSession, BBKAccountManager, DeviceIdentity and IdentifierManager on each call. Base
 * cookies are withheld until PrivacyHelper reports agreement, and extra cookies fall back to an
 * empty map when building them throws. A bridge given to the four-argument constructor is kept and
 * returned by buildJsInterface in place of the superclass one. The companion accepts a URL only
 * when it is https and its host ends with one of the listed domain suffixes.
 */
package com.vivo.game.account

import android.content.Context
import android.os.SystemClock
import android.text.TextUtils
import android.webkit.WebView
import com.vivo.ic.webview.CommonJsBridge
import com.vivo.ic.webview.CommonWebView
import com.vivo.ic.webview.HtmlWebViewClient
import com.vivo.ic.webview.IBridge
import com.vivo.identifier.IdentifierManager
import java.net.URI
import java.net.URISyntaxException

open class CommonWebViewClient : HtmlWebViewClient {
    private val mInnerContext: Context
    /**
     * Set only by the four-argument constructor; while null, buildJsInterface defers to the
     * superclass.
     */
    private var mCommonJsBridge: CommonJsBridge? = null

    constructor(context: Context, bridge: IBridge?, parent: CommonWebView?) : super(context, bridge, parent) {
        mInnerContext = context
    }

    override fun getToken(): String? {
        return AccountSession.referrer
    }

    override fun getUserName(): String? {
        return BBKAccountManager.getInstance(mInnerContext).getDeviceId(true)
    }

    override fun getValueForCookies(cookiesMap: HashMap<String, String?>): String? {
        return CookieFormatter.format(mInnerContext, cookiesMap)
    }

    override fun getOpenId(): String? {
        return AccountSession.openId
    }

    override fun getImei(): String? {
        return DeviceIdentity.instance.imei
    }

    override fun isLogin(): Boolean {
        return BBKAccountManager.getInstance(mInnerContext).isLoggedIn
    }

    override fun getUfsid(): String? {
        return DeviceIdentity.instance.ufsid
    }

    override fun getBaseCookies(): HashMap<String?, String?> {
        // Without agreement a fresh empty map is returned, so none of the superclass base cookies
        // are sent.
        if (!PrivacyHelper.isAgreed()) {
            return HashMap()
        }
        return super.getBaseCookies()
    }

    override fun getOaid(): String? {
        return IdentifierManager.getOAID(mInnerContext)
    }

    override fun getVaid(): String? {
        return IdentifierManager.getVAID(mInnerContext)
    }

    override fun getAaid(): String? {
        return IdentifierManager.getAAID(mInnerContext)
    }

    override fun getElapsedtime(): String? {
        return SystemClock.elapsedRealtime().toString()
    }


    override fun getExtraCookies(): Map<String, String> {
        return try {
            // A result that is not a HashMap throws ClassCastException, caught below like any
            // other exception to yield an empty map.
            AccountSession.buildCommonParams(mInnerContext) as HashMap<String, String>
        } catch (e: Exception) {
            e.printStackTrace()
            emptyMap()
        }
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        // An empty url is reported as handled, so the view does not try to load it.
        if (TextUtils.isEmpty(url)) {
            return true
        }
        return super.shouldOverrideUrlLoading(view, url)
    }

    override fun buildJsInterface(): CommonJsBridge? {
        if (mCommonJsBridge != null) {
            return mCommonJsBridge!!
        }
        return super.buildJsInterface()
    }

    /**
     * 构造函数，使用H5传递过来的JSBridge进行交互
     *
     * @param context                      上下文
     * @param bridge                       提供给h5的原生交互能力
     * @param parent                       WebView
     * @param commonJsBridge 提供给宿主使用的h5交互接口对象
     */
    constructor(
        context: Context,
        bridge: IBridge?,
        parent: CommonWebView?,
        commonJsBridge: CommonJsBridge?
    ) : super(context, bridge, parent, commonJsBridge) {
        mInnerContext = context
        mCommonJsBridge = commonJsBridge
    }

    companion object {
        const val TAG = "CommonWebViewClient"
        fun isVivoUrl(url: String?): Boolean {
            val vivoUrls = listOf(".vivo.com.cn", ".vivo.com", ".vivo.xyz", ".iqoo.com", ".vivoglobal.com", ".vivoxglobal.com")
            if (url == null) {
                return false
            }
            // http and every other scheme are rejected before parsing.
            if (!url.startsWith("https://")) {
                return false
            }
            val host = try {
                URI(url).host
            } catch (e: URISyntaxException) {
                return false
            }
            // URIs with a registry-based authority have no host
            if (host == null) {
                return false
            }
            for (vivo in vivoUrls) {
                // Suffix match on the host: "game.vivo.com.cn" passes, but a bare "vivo.com.cn"
                // fails because each suffix begins with a dot.
                if (host.endsWith(vivo)) {
                    return true
                }
            }
            return false
        }
    }
}
