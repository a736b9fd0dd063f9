/*
 * Marker annotation stored in compiled binaries but invisible to reflection.
 */
package com.vivo.game.account

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.BINARY)
@SinceKotlin(version = "1.2")
annotation class ClassRetention
