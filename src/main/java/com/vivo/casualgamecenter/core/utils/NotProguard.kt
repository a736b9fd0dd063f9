/*
 * Declares a member-less marker annotation, kept in class files, for classes, files, functions,
 * accessors and fields.
 */
package com.vivo.casualgamecenter.core.utils

@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.CLASS, AnnotationTarget.FILE, AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.PROPERTY_SETTER, AnnotationTarget.FIELD)
annotation class NotProguard()
