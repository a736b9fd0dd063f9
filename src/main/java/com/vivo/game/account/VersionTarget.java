/*
 * Runtime-visible annotation for types, carrying an int array that defaults to {1} and an
 * sdkVersion that defaults to -1.
 */
package com.vivo.game.account;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)     //在运行时可以获取
@Target(ElementType.TYPE)    //作用到类、接口等类型上
public @interface VersionTarget {
    int[] value() default {1};

    int sdkVersion() default -1;

}
