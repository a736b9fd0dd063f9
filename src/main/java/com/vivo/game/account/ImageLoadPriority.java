/*
 * Integer image-load priority levels from 1 to 5, kept in class files but not visible through
 * runtime reflection.
 */
package com.vivo.game.account;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 图片加载 优先级
 */
@Retention(RetentionPolicy.CLASS)
public @interface ImageLoadPriority {
    int KIND_ONE = 1;
    @Deprecated
    int KIND_FOUR = 4;
    int KIND_THREE = 3;
    @Deprecated
    int KIND_TWO = 2;
    int KIND_FIVE = 5;
}
