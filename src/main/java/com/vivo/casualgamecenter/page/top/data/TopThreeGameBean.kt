package com.vivo.casualgamecenter.page.top.data

import com.vivo.casualgamecenter.core.bean.GameBean

/** The games of one feed row of three. */
class TopThreeGameBean(val firstGame: GameBean, val secondGame: GameBean, val thirdGame: GameBean)
