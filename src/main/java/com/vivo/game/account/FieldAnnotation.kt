/*
 * Marks fields with a documented annotation that is kept only in source code.
 */
package com.vivo.game.account

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

@MustBeDocumented
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.FIELD)
annotation class FieldAnnotation
