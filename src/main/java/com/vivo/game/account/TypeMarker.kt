package com.vivo.game.account

/**
 * A source-only marker annotation for types.
 */
@Target(AnnotationTarget.TYPE)
@Retention(AnnotationRetention.SOURCE)
annotation class TypeMarker
