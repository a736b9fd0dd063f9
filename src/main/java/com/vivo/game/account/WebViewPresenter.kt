package com.vivo.game.account

import android.content.Context

/**
 * Presenter of the web page; the page loads and reports through its own web view.
 */
class WebViewPresenter(context: Context, page: IWebView) : BaseMVPPresenter<IWebView>(context, page)
