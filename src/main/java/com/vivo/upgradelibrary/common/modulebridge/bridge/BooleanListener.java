/*
 * Single callback that delivers a yes/no result, named isAllowed.
 */
package com.vivo.upgradelibrary.common.modulebridge.bridge;

public interface BooleanListener {
  void onResult(boolean isAllowed);
}
