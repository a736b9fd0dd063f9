package com.vivo.casualgamecenter.page.top.data

import com.vivo.casualgamecenter.core.bean.GameBean
import com.vivo.casualgamecenter.core.utils.NotProguard

/** The games of the second floor's random play (api/apk/randomPlay). */
@NotProguard
class RandomGamesBean(var quickgames: List<GameBean>?)
