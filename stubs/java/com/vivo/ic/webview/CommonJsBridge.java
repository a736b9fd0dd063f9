/*
 * Stand-in: the web view library's javascript bridge object; the page reaches it as
 * window.AppWebClient. The app's screen fills in login and share.
 */
package com.vivo.ic.webview;

import android.webkit.JavascriptInterface;

public class CommonJsBridge {
    @JavascriptInterface
    public void login(String data, String callBack) {
    }

    @JavascriptInterface
    public void share(String data, String callBack) {
    }

    @JavascriptInterface
    public void webViewFull(String content, String callBack) {
    }
}
