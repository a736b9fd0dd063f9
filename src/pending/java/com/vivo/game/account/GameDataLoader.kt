/*
 * Declares GameDataLoader, a BaseDataLoader of GameListData built with false.
 */
package com.vivo.game.account

class GameDataLoader : BaseDataLoader<GameListData>(false)
