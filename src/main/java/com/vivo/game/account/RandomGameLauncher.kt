/*
 * Launches a randomly chosen quick game from the list cached in preferences, or shows a
 * network-error toast when that list is empty.
 */
package com.vivo.game.account

import android.content.Context
import android.widget.Toast
import com.vivo.casualgamecenter.core.bean.GameBean
import com.vivo.casualgamecenter.page.top.data.RandomGamesBean
import com.vivo.hybrid.sdk.Hybrid

object RandomGameLauncher {

    /**
     * 启动随机游戏
     *
     * @param context 上下文
     * @param sourceType 来源类型
     * @param callback 回调对象
     */
    fun launchRandomGame(
        context: Context,
        sourceType: String,
        callback: Hybrid.Callback?,
        ) {
        val randomGamesBean: RandomGamesBean = PreferencesManager.getRandomGames()
        var pkgName: String? = null
        if (ListUtils.isEmpty(randomGamesBean.quickgames)) {
            Toast.makeText(context, "网络异常，稍后再试试吧~", Toast.LENGTH_SHORT).show()
        } else {
            var gameps: String? = null

            val quickgames: List<GameBean?>? = randomGamesBean.quickgames
            // Uniform index over the list; with five games it is one of 0 to 4.
            val i = (0 until (quickgames?.size ?: 0)).random()
            randomGamesBean.quickgames?.let {
                pkgName = it[i]?.pkgName
            }
            randomGamesBean.quickgames?.let {
                gameps = it[i]?.gameps
            }
        }
        // Nothing starts when the list was empty or the chosen entry is null or has no package
        // name.
        pkgName?.let {
            GameStartHelper.startGame(context, it, sourceType, true, callback)
        }
    }
}
