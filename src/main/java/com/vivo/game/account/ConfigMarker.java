package com.vivo.game.account;

import androidx.annotation.RestrictTo;

/**
 * 空的标记接口。
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public interface ConfigMarker {

}
