/*
 * Stand-in: the web view library's page client. It sets the app's cookies for each page it
 * starts, adds the bridge to the web view, and hands the page events to the page callback of its
 * CommonWebView.
 */
package com.vivo.ic.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

public class HtmlWebViewClient extends WebViewClient {
    protected final Context mContext;
    protected final CommonWebView mWebView;

    public HtmlWebViewClient(Context context, IBridge bridge, CommonWebView parent) {
        this(context, bridge, parent, null);
    }

    public HtmlWebViewClient(Context context, IBridge bridge, CommonWebView parent, CommonJsBridge jsBridge) {
        mContext = context;
        mWebView = parent;
        if (parent != null) {
            parent.getSettings().setJavaScriptEnabled(true);
            parent.addJavascriptInterface(jsBridge != null ? jsBridge : buildJsInterface(), "AppWebClient");
        }
    }

    public CommonJsBridge buildJsInterface() {
        return new CommonJsBridge();
    }

    public String getToken() { return null; }

    public String getUserName() { return null; }

    public String getOpenId() { return null; }

    public String getImei() { return null; }

    public boolean isLogin() { return false; }

    public String getUfsid() { return null; }

    public String getOaid() { return null; }

    public String getVaid() { return null; }

    public String getAaid() { return null; }

    public String getElapsedtime() { return null; }

    /** The cookie string for the given cookies, or null to set them one by one. */
    public String getValueForCookies(HashMap<String, String> cookiesMap) { return null; }

    public HashMap<String, String> getBaseCookies() {
        HashMap<String, String> cookies = new HashMap<>();
        cookies.put(CookieParams.IMEI, getImei());
        cookies.put(CookieParams.TOKEN, getToken());
        cookies.put(CookieParams.P, getUserName());
        cookies.put(CookieParams.ELAPSEDTIME, getElapsedtime());
        return cookies;
    }

    public Map<String, String> getExtraCookies() { return new HashMap<>(); }

    private void setCookies(String url) {
        HashMap<String, String> cookies = new HashMap<>(getBaseCookies());
        cookies.putAll(getExtraCookies());
        CookieManager manager = CookieManager.getInstance();
        String value = getValueForCookies(cookies);
        if (value != null) {
            manager.setCookie(url, value);
            return;
        }
        for (Map.Entry<String, String> entry : cookies.entrySet()) {
            if (entry.getValue() != null) {
                manager.setCookie(url, entry.getKey() + "=" + entry.getValue());
            }
        }
    }

    private WebCallBack callBack() {
        return mWebView != null ? mWebView.getWebCallBack() : null;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        WebCallBack callBack = callBack();
        return callBack != null && (callBack.shouldHandleUrl(url) || callBack.shouldOverrideUrlLoading(view, url));
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        setCookies(url);
        if (callBack() != null) {
            callBack().onPageStarted(url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (callBack() != null) {
            callBack().onPageFinished(url);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (request.isForMainFrame() && callBack() != null) {
            callBack().onReceiverdError(request.getUrl().toString());
        }
    }
}
