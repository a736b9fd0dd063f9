package com.vivo.casualgamecenter.core.bean

import com.vivo.casualgamecenter.core.utils.NotProguard

/**
 * A list of games as the settings keep it (history, installed, updatable games), stored as JSON.
 */
@NotProguard
class DownloadBean @JvmOverloads constructor(var games: MutableList<GameBean>? = null)
