/*
 * Declares a marker annotation for type uses, kept in binaries but not visible to reflection.
 */
package com.vivo.game.account

@Target(AnnotationTarget.TYPE)
@Retention(AnnotationRetention.BINARY)
annotation class TypeUseMarker
