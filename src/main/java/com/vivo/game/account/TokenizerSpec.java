/*
 * Type annotation naming a tokenizer, "simple" by default, and its arguments, none by default;
 * CLASS retention keeps it out of runtime reflection.
 */
package com.vivo.game.account;

import androidx.annotation.RequiresApi;

import android.os.Build;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
@RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
public @interface TokenizerSpec {

    String tokenizer() default "simple";

    String[] tokenizerArgs() default {};
}
