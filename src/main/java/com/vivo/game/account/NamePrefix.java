/*
 * Declares an annotation carrying a string prefix, empty by default, for fields and methods,
 * recorded in class files only.
 */
package com.vivo.game.account;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface NamePrefix {
    String prefix() default "";
}
