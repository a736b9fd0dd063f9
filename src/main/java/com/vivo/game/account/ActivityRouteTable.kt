/*
 * Maps route path strings to the Activity classes they open. The init block fills the routes map
 * with nine fixed entries when the table is constructed, and get looks a key up in it. Keys must
 * match exactly, including the leading slash and case, as in "/feedbackDialog".
 */
package com.vivo.game.account

import android.app.Activity
import com.vivo.casualgamecenter.page.download.DownloadManagerActivity
import com.vivo.casualgamecenter.page.feedback.FAQActivity
import com.vivo.casualgamecenter.page.feedback.FeedbackDialogActivity
import com.vivo.casualgamecenter.page.gameloading.GameLoadingActivity
import com.vivo.casualgamecenter.page.main.MainGameActivity
import com.vivo.casualgamecenter.page.setting.SettingActivity
import com.vivo.casualgamecenter.page.splash.SplashActivity
import com.vivo.casualgamecenter.page.study.MainStudyActivity
import com.vivo.casualgamecenter.page.webview.CommonWebViewActivity

/**
 * Activity路由表
 */
class ActivityRouteTable : RouteTable {

    /**
     * Mutable and exposed through RouteTable, so entries put here after construction are also
     * returned by get.
     */
    override val routes = mutableMapOf<String, Class<out Activity>>()

    init {
        routes["/setting"] = SettingActivity::class.java
        routes["/splash"] = SplashActivity::class.java
        routes["/mainstudy"] = MainStudyActivity::class.java
        routes["/gameloading"] = GameLoadingActivity::class.java
        routes["/download"] = DownloadManagerActivity::class.java
        routes["/feedbackDialog"] = FeedbackDialogActivity::class.java
        routes["/faq"] = FAQActivity::class.java
        routes["/maingame"] = MainGameActivity::class.java
        routes["/webview"] = CommonWebViewActivity::class.java
    }

    /**
     * Returns null for any path not registered, for example "/settings" instead of "/setting".
     */
    override fun get(key: String): Class<out Activity>? {
        return routes[key]
    }

}
