package com.vivo.game.account

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.MustBeDocumented
import kotlin.annotation.Retention
import kotlin.annotation.Target

/**
 * An expression together with the imports it needs.
 */
@Target()
@Retention(AnnotationRetention.BINARY)
@MustBeDocumented
annotation class ExpressionScript(

        val expression: String,

        vararg val imports: String

)
