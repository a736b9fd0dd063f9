/*
 * Stand-in: the web view library's WebView (on the V5 kernel's WebView stand-in). It holds the
 * page callback and the not-compatible handler that its clients report to.
 */
package com.vivo.ic.webview;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

public class CommonWebView extends com.vivo.v5.webkit.WebView implements IBridge {
    /** Request code of the file chooser the web view starts. */
    public static final int FILE_CHOOSER_REQUEST = 0x7e01;

    private WebCallBack mWebCallBack;
    private NotCompatiblityHandler mNotCompatiblityHandler;

    public CommonWebView(Context context) {
        super(context);
    }

    public CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static boolean isWebViewResultCode(int requestCode) {
        return requestCode == FILE_CHOOSER_REQUEST;
    }

    public void setWebCallBack(WebCallBack callBack) {
        mWebCallBack = callBack;
    }

    public WebCallBack getWebCallBack() {
        return mWebCallBack;
    }

    public void setNotCompatiblityHandler(NotCompatiblityHandler handler) {
        mNotCompatiblityHandler = handler;
    }

    public NotCompatiblityHandler getNotCompatiblityHandler() {
        return mNotCompatiblityHandler;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
