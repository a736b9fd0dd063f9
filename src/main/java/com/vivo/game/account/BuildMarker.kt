/*
 * Declares a marker annotation for constructors, classes and functions that is stored in compiled
 * output but not visible through reflection.
 */
package com.vivo.game.account

import kotlin.annotation.AnnotationRetention.BINARY
import kotlin.annotation.AnnotationTarget.CLASS
import kotlin.annotation.AnnotationTarget.CONSTRUCTOR
import kotlin.annotation.AnnotationTarget.FUNCTION

@MustBeDocumented
@Target(CONSTRUCTOR,CLASS,FUNCTION)
@Retention(BINARY)
internal annotation class BuildMarker
