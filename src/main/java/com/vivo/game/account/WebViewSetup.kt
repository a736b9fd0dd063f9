package com.vivo.game.account

import android.webkit.WebView

/**
 * Sets up the web page's web view: javascript on and the app's user agent.
 */
object WebViewSetup {
    fun setup(webView: WebView?) {
        val settings = webView?.settings ?: return
        settings.javaScriptEnabled = true
        // Appends to the current agent, so a second call on the same view adds the suffix twice.
        settings.userAgentString = settings.userAgentString + " " + AccountSession.getUserAgent()
    }
}
