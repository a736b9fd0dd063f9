package com.vivo.analytics;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks the SDK's public types and members that must keep their names (kept from shrinking).
 */
@Retention(RetentionPolicy.CLASS)
public @interface NoPorGuard {
}
