package com.vivo.casualgamecenter.page.top.data

import com.vivo.casualgamecenter.core.bean.GameBean

/** The games of one feed row of four. */
class TopFourGameBean(val firstGame: GameBean, val secondGame: GameBean, val thirdGame: GameBean, val fourthGame: GameBean)
