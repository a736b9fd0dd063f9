/*
 * Declares an annotation holding a single double, kept at runtime so reflection can read it on
 * fields and types.
 */
package com.vivo.game.account;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.TYPE})
public @interface DoubleConstant {
    double value();
}
