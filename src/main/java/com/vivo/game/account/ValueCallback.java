/*
 * Callback that receives non-null values through onDispatch, with onReset as an optional no-op.
 */
package com.vivo.game.account;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public abstract class ValueCallback<S> {

  public void onReset() {

  }

  public abstract void onDispatch(@NonNull S value);
}
