package com.vivo.game.account

/**
 * The web page as its presenter sees it.
 */
interface IWebView : IBaseView
