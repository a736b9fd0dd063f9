/*
 * Marker for functions and properties, stored in class files but invisible to reflection.
 */
package com.vivo.game.account

@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY)
annotation class HookMethod2
