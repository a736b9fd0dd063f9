/*
 * Marks constructors; with CLASS retention the mark is kept in class files but cannot be read
 * through reflection at runtime.
 */
package com.vivo.game.account;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.CONSTRUCTOR)
@Retention(RetentionPolicy.CLASS)
public @interface ConstructorOnly {
}
