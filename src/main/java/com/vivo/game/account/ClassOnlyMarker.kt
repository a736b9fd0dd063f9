/*
 * Declares a marker annotation that may only be applied to other annotation classes.
 */
package com.vivo.game.account

@Target(AnnotationTarget.ANNOTATION_CLASS)
annotation class ClassOnlyMarker
