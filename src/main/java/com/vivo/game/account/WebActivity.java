/*
 * Hosts a web page inside a host activity for account login and payment flows, configured by the
 * params map given to the constructor. setupWindow builds the views, configures the WebView, reads
 * pageType and then calls loadPage. loadPage attaches JsBridge under the name "AppWebClient" only
 * when the start URL passes isTrustedUrl. Navigation keeps currentUrl up to date, and every bridge
 * method except close re-checks currentUrl before acting. On destroy, handlePageType reports an
 * unfinished login or payment, and then the WebView is torn down.
 */
package com.vivo.game.account;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.unionsdk.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class WebActivity extends TransparentActivity {

    /**
     * Set by onVivoAccountLogin before the activity finishes, so handlePageType does not also
     * dispatch a failure result for a login page.
     */
    public boolean loginPending;

    /**
     * URL that loadPage actually loaded, after MapEntryUtils.buildUrl merged in the "from" entry;
     * logout reuses it to re-seed cookies.
     */
    public String webUrl;

    public WebView webView;

    public ProgressBar progressBar;

    /**
     * Set by clearHistory with a nonzero type and consumed once in doUpdateVisitedHistory, so
     * history is cleared right after the next navigation is recorded.
     */
    public boolean clearHistoryPending;

    /**
     * Volatile because the WebViewClient writes it on the UI thread while JsBridge methods, which
     * WebView invokes on a background thread, read it.
     */
    public volatile String currentUrl;

    public TextView errorView;

    /**
     * Stays -1 unless parsePageType reads a number; in onDestroy, 0 dispatches a login failure
     * when no login happened, and 1 finishes a payment that is still running.
     */
    public int pageType = -1;

    /**
     * Read from the "forceKillGame" param; when true, pressing back with no WebView history left
     * kills the process.
     */
    public boolean forceKillGame = false;

    public WebActivity(Activity activity, Map<String, String> params) {
        super(activity, params);
    }

    /**
     * Reads webView, progressBar and errorView, so it must run after initLayout has created them.
     */
    private void configureWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        // Drop the built-in JavaScript interfaces.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                // The flag is reset before clearing, so only one navigation triggers the clear.
                if (clearHistoryPending && null != webView) {
                    clearHistoryPending = false;
                    webView.clearHistory();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtils.debug("WebActivity", "onPageFinished" + url);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                currentUrl = url;
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Sub-resource failures such as images or scripts are ignored; only a main-frame
                // failure, or a null request, blanks the body and shows errorView, which the touch
                // listener later hides on tap before reloading.
                if (request != null && !request.isForMainFrame()) {
                    return;
                }
                view.loadUrl("javascript:document.body.innerHTML=\" \"");
                errorView.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (null == url) {
                    return false;
                }
                LogUtils.debug("WebActivity", "shouldOverrideUrlLoading\uFF1A" + url);
                // Network URLs load in this WebView only if they pass UrlChecker.isTrustedUrl;
                // otherwise returning true drops the navigation. Non-network schemes fall through
                // to an external VIEW intent below.
                if (URLUtil.isNetworkUrl(url)) {
                    if (!UrlChecker.isTrustedUrl(url)) {
                        LogUtils.warn("WebActivity", "shouldOverrideUrlLoading, not trust domain, refuse accessing..");
                        return true;
                    }
                    currentUrl = url;
                    String lastUrl = view.getUrl();
                    LogUtils.debug("WebActivity", "lastUrl=" + lastUrl);
                    // With no previous page there is no Referer to send, so the URL is loaded
                    // without headers.
                    if (TextUtils.isEmpty(lastUrl)) {
                        view.loadUrl(url);
                    } else {
                        HashMap<String, String> headers = new HashMap<>();
                        try {
                            headers.put("Referer", MapEntryUtils.buildReferer(view.getUrl()));
                            view.loadUrl(url, headers);
                        } catch (Exception e) {
                            LogUtils.debugWithCause("WebActivity", "append referer exception", e);
                            view.loadUrl(url);
                        }
                    }
                    return true;
                }
                try {
                    // Clearing component and selector leaves resolution to action, category and
                    // data alone, and CATEGORY_BROWSABLE limits targets to activities that accept
                    // links from a browser.
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    activity.startActivity(intent);
                    return true;
                } catch (Exception e) {
                    LogUtils.debug("WebActivity", e.getMessage());
                }
                // Returns true even when no activity handled the intent, so the WebView never
                // tries to load a non-network URL itself.
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }
        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                    long contentLength) {
                // When the download URL is the page currently shown, the WebView goes back so it
                // does not stay on the download URL.
                VersionUtil.startDownload(activity, url);
                if (TextUtils.equals(url, webView.getUrl())) {
                    webView.goBack();
                }
            }
        });
    }

    /**
     * The -1 sizes are MATCH_PARENT. errorView fully covers webView, and the 2dp progress bar is
     * added last so it sits on top of both.
     */
    private void initLayout() {
        getWindowObj().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        RelativeLayout layout = new RelativeLayout(activity);
        webView = new WebView(activity);
        layout.addView(webView, new RelativeLayout.LayoutParams(-1, -1));
        errorView = new TextView(activity);
        RelativeLayout.LayoutParams errorViewParams = new RelativeLayout.LayoutParams(-1, -1);
        errorViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.addView(errorView, errorViewParams);
        errorView.setText("请检查网络或稍后再试");
        errorView.setBackgroundColor(Color.WHITE);
        errorView.setGravity(Gravity.CENTER);
        errorView.setVisibility(View.GONE);
        this.webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // When errorView is hidden, returning false lets the WebView handle touches
                // normally. While it is shown, all touches are consumed, and ACTION_UP hides it
                // and reloads the page.
                if (errorView.getVisibility() != View.VISIBLE) {
                    return false;
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    errorView.setVisibility(View.GONE);
                    if (webView != null) {
                        webView.reload();
                    }
                }
                return true;
            }
        });
        this.progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        layout.addView(progressBar, new RelativeLayout.LayoutParams(-1, DisplayUtils.dipToPx(activity, 2.0F)));
        activity.setContentView(layout);
    }

    /**
     * Empty or non-numeric input leaves pageType unchanged: "1" gives 1, while "abc" only logs the
     * NumberFormatException and keeps -1.
     */
    private void parsePageType(String strPageType) {
        try {
            if (!TextUtils.isEmpty(strPageType)) {
                pageType = Integer.valueOf(strPageType);
            }
        } catch (NumberFormatException e) {
            LogUtils.info("WebActivity", e.toString());
        }
    }

    @Override
    public boolean shouldInterceptBack() {
        // Back first walks the WebView history; only when none remains does it optionally kill the
        // process, then defer to the superclass.
        if (null != webView && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        if (forceKillGame) {
            VersionUtil.killProcess();
        }
        return super.shouldInterceptBack();
    }

    @Override
    public void reapplyOrientation() {
        try {
            // Forces portrait and only calls the setter when the orientation differs; any
            // exception is logged rather than thrown.
            if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            LogUtils.warn("WebActivity", "lockScreenOrientation exception:" + e.getMessage());
        }
    }

    @Override
    public void setupWindow() {
        // Order matters: requestWindowFeature must come before setContentView inside initLayout,
        // configureWebView needs the views initLayout creates, and loadPage needs the configured
        // WebView. forceKillGame is read last because it only matters on a later back press.
        super.setupWindow();
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        initLayout();
        configureWebView();
        parsePageType(params.get("pageType"));
        loadPage(params.get("webUrl"));
        if (!TextUtils.isEmpty(params.get("forceKillGame"))) {
            forceKillGame = Boolean.parseBoolean(params.get("forceKillGame"));
        }
    }

    public class JsBridge {
        @JavascriptInterface
        public void onVivoAccountLogin(final String json) {
            LogUtils.info("WebActivity", "onVivoAccountLogin");
            // Sets loginPending and stores the parsed account info synchronously on the bridge
            // thread. It then posts the success dispatch (code 0), the pay user info and
            // finishActivity to the UI thread, and runs LoginManager.login with the extracted
            // cookie on a worker thread.
            if (!isTrustedUrl(currentUrl)) {
                return;
            }
            loginPending = true;
            final String cookie = CookieHelpers.getCookie2(json);
            final AccountInfo userInfo = CookieHelpers.parseLoginInfo(json);
            AccountManager2.getInstance().setLoginInfo(userInfo);
            webView.post(new Runnable() {
                @Override
                public void run() {
                    AccountManager2.getInstance().dispatchLoginResult(0, userInfo, -1);
                    PayManager.getInstance().setUserInfo(json);
                    finishActivity();
                }
            });
            WorkerThreadExecutor.runOnWorker(new Runnable() {
                @Override
                public void run() {
                    LoginManager.getInstance(activity).login(userInfo, cookie);
                }
            });
        }

        @JavascriptInterface
        public void onVivoAccountLogout(int code) {
            if (!isTrustedUrl(currentUrl)) {
                return;
            }
            // Only code 1 acts; clearAllCookie re-checks currentUrl itself, then the cookies for
            // webUrl are set again.
            if (code == 1) {
                clearAllCookie();
                if (webView != null) {
                    CookieHelpers.setVvcCookies(activity, webUrl);
                }
            }
        }

        @JavascriptInterface
        public void clearHistory(int type) {
            if (!isTrustedUrl(currentUrl)) {
                return;
            }
            // Type 0 clears history now on the UI thread; any other value defers the clear to the
            // next doUpdateVisitedHistory call.
            if (type == 0) {
                if (webView != null)
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.clearHistory();
                        }
                    });
            } else {
                clearHistoryPending = true;
            }
        }

        @JavascriptInterface
        public void clearAllCookie() {
            LogUtils.warn("CookieShareManager", "clearAllCookie!!!");
            if (!isTrustedUrl(currentUrl)) {
                return;
            }
            CookieHelpers.clearCookies();
        }

        @JavascriptInterface
        public void onPayResult(int statusCode, String ticketSerial, String msg) {
            if (!isTrustedUrl(currentUrl)) {
                return;
            }
            PayManager.getInstance().onPayResult(statusCode, ticketSerial, msg);
        }

        @JavascriptInterface
        public void restartPay(String webPayOrder, String webPayToken) {
            if (!isTrustedUrl(currentUrl)) {
                return;
            }
            LogUtils.debug("WebActivity", "restartPay, cpt=" + webPayOrder + ", t=" + webPayToken);
            PayManager.getInstance().resumePay(activity);
        }

        @JavascriptInterface
        public void addAccountSecretParam(String params) {
            if (!isTrustedUrl(currentUrl)) {
                return;
            }
            CookieHelpers.syncAccountCookies(activity, params);
        }

        @JavascriptInterface
        public String getFingerCode() {
            // Returns null to JavaScript when the current page fails the check.
            if (!isTrustedUrl(currentUrl)) {
                return null;
            }
            return AuthenticResultManager.getInstance().getFingerCode();
        }

        @JavascriptInterface
        public void close() {
            finishActivity();
        }

        @JavascriptInterface
        public void forceKillGame() {
            if (!isTrustedUrl(currentUrl)) {
                return;
            }

            VersionUtil.killProcess();
        }

        @JavascriptInterface
        public void doAntiAddiction(String openId, boolean isCertificated) {
            LogUtils.info("WebActivity", "doAntiAddiction");
            if (!isTrustedUrl(currentUrl)) {
                return;
            }
            AntiAddictionManager.getInstance().init(activity.getApplicationContext(), openId,
                    isCertificated);
        }
    }

    @Override
    public void onDestroy() {
        // handlePageType runs first, while pageType and loginPending still hold. The WebView is
        // detached from its parent before destroy and then nulled, so later null checks skip it.
        handlePageType();
        // destroy webview first
        if (webView != null) {
            webView.clearHistory();
            webView.removeAllViews();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    private void handlePageType() {
        // For pageType 0 with no login received, result code 1 with null info is dispatched;
        // pageType 1 finishes a payment only if one is still in progress.
        if (pageType == 0) {
            if (!loginPending) {
                AccountManager2.getInstance().dispatchLoginResult(1, null, -1);
            }
        } else if (pageType == 1) {
            if (PayManager.getInstance().isPaying()) {
                PayManager.getInstance().onPayFinished(activity);
            }
        }
    }

    private boolean isTrustedUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (!URLUtil.isHttpsUrl(url)) {
            return false;
        }
        String[] realServices = { ".game-portal-asia.example", ".game-portal.example" };
        Uri uri = Uri.parse(url);
        if (!((uri.getUserInfo() == null) ? true : false)) {
            return false;
        }
        String host = uri.getHost();
        LogUtils.debug("WebActivity", "[+]real url host is: " + host);
        if (host.contains("\\")) {
            return false;
        }
        for (String validHost : realServices) {
            if (host.endsWith(validHost))
                return true;
        }
        return false;
    }

    /**
     * A URL that fails the check removes the bridge and is not loaded. Otherwise the bridge is
     * added and cookies are set before the load, so the first request carries them; currentUrl is
     * set at the same time, so bridge checks pass before onPageStarted runs.
     */
    public void loadPage(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (!isTrustedUrl(url)) {
            if (null == webView) {
                return;
            }
            webView.removeJavascriptInterface("AppWebClient");
            return;
        }
        if (null == webView) {
            return;
        }
        webView.addJavascriptInterface(new JsBridge(), "AppWebClient");
        HashMap<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put("from", "native");
        webUrl = MapEntryUtils.buildUrl(url, extraHeaders);
        CookieHelpers.setVvcCookies(activity, webUrl);
        webView.loadUrl(currentUrl = webUrl);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 9527) {
            if (grantResults.length > 0) {
                if (grantResults[0] == 0) {
                }
            }
        }
    }
}
