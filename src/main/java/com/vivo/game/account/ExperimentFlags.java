/*
 * Source-only meta-annotation that can be placed only on annotation types. It carries two boolean
 * switches and an int array, which default to false and empty, and none of it is kept after
 * compilation.
 */
package com.vivo.game.account;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.ANNOTATION_TYPE)
@Retention(RetentionPolicy.SOURCE)
public @interface ExperimentFlags {
    boolean open() default false;

    int[] value() default {};

    boolean flag() default false;
}
