/*
 * Marks parameters, functions and properties; kept in class files but not visible to reflection.
 */
package com.vivo.game.account

@SinceKotlin("1.3")
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY)
internal annotation class ApiMarker2{

}
