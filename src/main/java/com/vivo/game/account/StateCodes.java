/*
 * Integer state constants; SOURCE retention means the annotation is absent at run time. DONE is 3
 * and ERROR is 2, so the values do not follow declaration order.
 */
package com.vivo.game.account;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface StateCodes {
    int STATE_UNKNOWN = -1;

    int STATE_IDLE = 0;

    int STATE_LOADING = 1;

    int STATE_DONE = 3;

    int STATE_ERROR = 2;

    int STATE_CANCELLED = 4;
}
