/*
 * Single-method callback that runs an action given an Android Context.
 */
package com.vivo.upgradelibrary.common.modulebridge.bridge;

import android.content.Context;

public interface ContextAction {
  void run(Context ctx);
}
