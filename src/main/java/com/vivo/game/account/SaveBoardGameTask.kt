/*
 * Runnable that writes a board result to preferences when run, as posted to GameWorker.
 */
package com.vivo.game.account

import com.vivo.casualgamecenter.page.board.bean.BoardGameBean

class SaveBoardGameTask(private val bean: BoardGameBean) : Runnable {
    override fun run() {
        PreferencesManager.saveHotBoardGame(bean)
    }
}
