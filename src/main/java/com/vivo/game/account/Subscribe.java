/*
 * Runtime-retained, method-only annotation readable by reflection, carrying a greenrobot
 * ThreadMode, a sticky flag and an integer priority that default to POSTING, false and 0.
 */
package com.vivo.game.account;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.greenrobot.eventbus.ThreadMode;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface Subscribe {
	
	  ThreadMode  threadMode() default  ThreadMode.POSTING;
	  
	  boolean sticky() default false;
	  
	  int priority() default 0;
}
