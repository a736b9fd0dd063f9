/*
 * Single-method interface that derives a string from a given Context.
 */
package com.vivo.upgradelibrary.common.modulebridge.bridge;

import android.content.Context;

public interface ContextStringProvider {

  String getContextString(Context ctx);
}
