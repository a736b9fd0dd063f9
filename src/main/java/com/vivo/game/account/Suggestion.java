/*
 * Method annotation that carries optional suggestion text, empty by default; it is kept in class
 * files but is not readable by reflection at run time.
 */
package com.vivo.game.account;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface Suggestion {

  String suggest() default "";
}
