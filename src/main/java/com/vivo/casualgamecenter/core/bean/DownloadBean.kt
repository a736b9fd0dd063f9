package com.vivo.casualgamecenter.core.bean

/** A list of games as the settings keep it (json): history, installed, booked, updates. */
class DownloadBean(var games: MutableList<GameBean>? = null)
