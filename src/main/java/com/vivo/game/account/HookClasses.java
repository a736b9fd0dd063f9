/*
 * Runtime-retained annotation for types that lists, in value, the hook classes associated with the
 * annotated type.
 */
package com.vivo.game.account;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * describe all hook classes
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface HookClasses {
    Class<?>[] value();
}
