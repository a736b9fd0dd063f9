/*
 * Marks fields and methods with an autoGenerate flag; the marker is recorded in class files but is
 * not kept at runtime.
 */
package com.vivo.game.account;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD, ElementType.METHOD})
@Retention(RetentionPolicy.CLASS)
public @interface AutoGenerateMarker {
   boolean autoGenerate() default false;
}
