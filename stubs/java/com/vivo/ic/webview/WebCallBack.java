/*
 * Stand-in: the maker's web view library (com.vivo.ic.webview) is not on Maven Central. This is
 * its page callback as the app's web page implements it.
 */
package com.vivo.ic.webview;

import android.webkit.WebView;

public interface WebCallBack {
    void onPageStarted(String url);

    void onPageFinished(String url);

    void onProgressChanged(int progress);

    void onReceivedTitle(String title);

    void onReceiverdError(String url);

    boolean onVideoStart(String videoUrl);

    boolean shouldHandleUrl(String url);

    boolean shouldOverrideUrlLoading(WebView view, String url);

    void onBackToLastEmptyPage();

    void onGoBack();
}
