package com.vivo.game.account;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks code that calls hidden platform APIs by reflection. */
@Retention(RetentionPolicy.CLASS)
public @interface TargetMarker {
}
