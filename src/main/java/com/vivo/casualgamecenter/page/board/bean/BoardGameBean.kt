package com.vivo.casualgamecenter.page.board.bean

import com.vivo.casualgamecenter.core.bean.GameBean
import com.vivo.casualgamecenter.core.utils.NotProguard

/** The games of a leader board (hot or new), as served and as cached by PreferencesManager. */
@NotProguard
class BoardGameBean(var games: List<GameBean>? = null)
