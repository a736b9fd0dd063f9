package com.vivo.casualgamecenter.core.pm

/** The package state the hub emits; the class stands in com.vivo.game.account. */
typealias PkgStatusData = com.vivo.game.account.PkgStatusData
