/*
 * Declares a meta-annotation, allowed only on annotation classes, that lists permitted annotation
 * targets.
 */
package com.vivo.game.account

@AllowedTargets(AnnotationTarget.ANNOTATION_CLASS)
@Target(AnnotationTarget.ANNOTATION_CLASS)
@MustBeDocumented
annotation class AllowedTargets(vararg val allowedTargets: AnnotationTarget)
