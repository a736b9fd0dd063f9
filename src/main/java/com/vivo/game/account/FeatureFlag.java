/*
 * Source-only annotation for other annotation types, holding two booleans and a long array, all
 * defaulting to false or empty.
 */
package com.vivo.game.account;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.ANNOTATION_TYPE})
public @interface FeatureFlag {

    boolean flag() default false;

    boolean open() default false;

    long[] value() default {};
}
