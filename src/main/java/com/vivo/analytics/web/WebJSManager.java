/*
 * Acts as the same bridge as V5WebJSManager, but for android.webkit.WebView. attachWebView enables
 * JavaScript and registers this object as reportCommand, and page calls to invokeLocal and
 * processEvent go to CommandFactory and JsEventProcessor with the view's context. Commands built
 * by invokeLocal get this object as their callback, and catchErrorByWeb answers by loading a
 * javascript: URL in the view.
 */
package com.vivo.analytics.web;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.vivo.analytics.core.log.DataLog;
import com.vivo.game.account.Logger;

public class WebJSManager implements BaseReportCommand.OnCommandExcuteCallback, JSInterface {
    public static final String JS_INTERFACE_NAME = "reportCommand";
    public final static String TAG = "WebJSManager";
    public WebView webView;

    public void attachWebView(WebView webView) {
        this.webView = webView;
        if (this.webView != null) {
            this.webView.getSettings()
                    .setJavaScriptEnabled(true);
            this.webView.addJavascriptInterface(this, JS_INTERFACE_NAME);
        }
    }

    public void detachWebView(WebView webView) {
        if (webView != null) {
            try {
                webView.removeJavascriptInterface(JS_INTERFACE_NAME);
            } catch (Exception e) {
                if (DataLog.VERBOSE_LOG) {
                    DataLog.error(TAG, "remove()", e);
                }
            }
        }
    }

    @Override
    public void catchErrorByLocal() {
        Logger.i(TAG, "catchErrorByLocal()");
        // Toasts appear only with verbose logging; otherwise only the log line is written.
        if (DataLog.VERBOSE_LOG) {
            Toast.makeText(webView.getContext(), "catch error by local !!!", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    public void catchErrorByWeb(String errorFun) {
        Logger.i(TAG, "catchErrorByWeb");
        // Nothing runs when no function name is given or no view is attached.
        if (TextUtils.isEmpty(errorFun) || null == webView) {
            return;
        }

        webView.loadUrl("javascript:" + errorFun + "()");
    }

    @Override
    @JavascriptInterface
    public void invokeLocal(String function, String param) {
        if (DataLog.VERBOSE_LOG) {
            DataLog.info(TAG, "invokeLocal() enter," + "---funName: " + function);
        }
        // Passing this object lets the command report errors back through the callback methods
        // here.
        CommandFactory.getInstance()
                .createAndExecute(webView.getContext(), function, param, WebJSManager.this);
    }

    @Override
    @JavascriptInterface
    public String processEvent(String eventId, int eventType, boolean autoAssociateParam,
            boolean encodingParam, String param) {
        // Needs an attached view, since the context for event processing comes from webView.
        return JsEventProcessor.processEvent(webView.getContext(), eventId, eventType,
                autoAssociateParam, encodingParam, param);
    }

    @Override
    public void showWebErrorMsg(String msg) {
        Logger.i(TAG, "showWebErrorMsg");
        if (DataLog.VERBOSE_LOG) {
            Toast.makeText(webView.getContext(), "catch error by web!!" + msg, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @JavascriptInterface
    @Override
    public int getSdkVersion() {
        // Pages read this fixed number as the SDK version, and it matches V5WebJSManager's value.
        return 3202;
    }
}
