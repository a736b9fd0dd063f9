package com.vivo.game.account

/** The list helper under the names the pages call it by. */
typealias CollectionUtil = ListUtils

/**
 * Both names point to ListUtils, so either can be used.
 */
typealias CollectionUtils = ListUtils
