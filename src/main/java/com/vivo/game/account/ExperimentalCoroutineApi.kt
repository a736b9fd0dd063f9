/*
 * Declares an opt-in marker: using an API annotated with it without opting in gives a compiler
 * warning, not an error.
 */
package com.vivo.game.account

import kotlin.RequiresOptIn
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.MustBeDocumented
import kotlin.annotation.Retention

/**
 * BINARY retention keeps the marker in class files, so callers in other modules still see the
 * opt-in requirement.
 */
@Retention(AnnotationRetention.BINARY)
@MustBeDocumented
@RequiresOptIn(level = RequiresOptIn.Level.WARNING)
annotation class ExperimentalCoroutineApi
