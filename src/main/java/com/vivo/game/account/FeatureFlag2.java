/*
 * Source-only meta-annotation for annotation types, with an open flag defaulting to false and a
 * string array value defaulting to empty.
 */
package com.vivo.game.account;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.SOURCE)
public @interface FeatureFlag2 {
    boolean open() default false;

    String[] value() default {};
}
