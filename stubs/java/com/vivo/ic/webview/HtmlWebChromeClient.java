/*
 * Stand-in: the web view library's chrome client. It hands progress and titles to the page
 * callback of its CommonWebView.
 */
package com.vivo.ic.webview;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.io.File;

public class HtmlWebChromeClient extends WebChromeClient {
    protected final Context mContext;

    public HtmlWebChromeClient(Context context) {
        mContext = context;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (view instanceof CommonWebView && ((CommonWebView) view).getWebCallBack() != null) {
            ((CommonWebView) view).getWebCallBack().onProgressChanged(newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (view instanceof CommonWebView && ((CommonWebView) view).getWebCallBack() != null) {
            ((CommonWebView) view).getWebCallBack().onReceivedTitle(title);
        }
    }

    /** True when a camera permission request was started. */
    public boolean checkCameraPermission() {
        return false;
    }

    public Uri generateFileUri(File file) {
        return Uri.fromFile(file);
    }
}
