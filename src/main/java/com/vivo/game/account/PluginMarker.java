package com.vivo.game.account;

import androidx.annotation.RestrictTo;

/**
 * Marker interface without members.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public interface PluginMarker {

}
