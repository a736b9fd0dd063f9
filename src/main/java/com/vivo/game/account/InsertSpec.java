/*
 * Class-retained annotation carrying an entity class, default Object, and an onConflict int,
 * default 3.
 */
package com.vivo.game.account;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface InsertSpec {
  Class<?> entity() default Object.class;

  @ImageLoadPriority int onConflict() default 3;
}
