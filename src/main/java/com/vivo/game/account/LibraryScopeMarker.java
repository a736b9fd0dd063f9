/*
 * Empty marker interface whose annotation limits its use to this library.
 */
package com.vivo.game.account;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public interface LibraryScopeMarker {
}
