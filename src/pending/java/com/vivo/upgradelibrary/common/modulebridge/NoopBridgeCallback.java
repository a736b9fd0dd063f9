package com.vivo.upgradelibrary.common.modulebridge;

import com.vivo.upgradelibrary.common.modulebridge.bridge.BooleanListener;

/**
 * Fallback dialog bridge. Every action is a no-op, and the dialog reports itself as not showing
 * and not cancelable.
 */
public final class NoopBridgeCallback implements com.vivo.upgradelibrary.common.modulebridge.bridge.DialogBridge {

  public final ModuleBridgeManager manager;

  public NoopBridgeCallback(ModuleBridgeManager manager) {
    this.manager = manager;
  }

  @Override
  public final void setCancelable(boolean cancelable) {

  }

  @Override
  public final void show() {
  }

  @Override
  public final void cancel() {
  }

  @Override
  public final void confirm() {

  }

  @Override
  public final void refresh() {

  }

  @Override
  public final void reset() {

  }

  @Override
  public final void clear() {

  }

  @Override
  public final boolean isShowing() {
    return false;
  }

  @Override
  public final boolean isCancelable() {
    return false;
  }

  /**
   * The callback is never invoked, so callers waiting on a choice get no answer.
   */
  @Override
  public final void showDialog(String[] title, BooleanListener callback) {

  }

  @Override
  public final void setProgress(int progress) {

  }

  @Override
  public final void dismiss() {

  }
}
