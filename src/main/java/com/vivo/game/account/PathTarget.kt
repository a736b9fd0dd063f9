package com.vivo.game.account

/**
 *  A PathTarget annotation to provide "the target path" for the annotated element
 *
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.SOURCE)
annotation class PathTarget(
    /** Target path.  */
    val path: String
)
