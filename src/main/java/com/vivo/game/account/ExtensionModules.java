/*
 * Type annotation listing module and extension names, both empty by default; CLASS retention keeps
 * it in class files but not for run-time reflection.
 */
package com.vivo.game.account;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface ExtensionModules {
    String[] modules() default {};

    String[] extensions() default {};
}
