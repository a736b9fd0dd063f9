/*
 * Empty marker interface; @RestrictTo(LIBRARY) limits its use to code within the same library.
 */
package com.vivo.game.account;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public interface InternalMarker {
}
