/*
 * Do-nothing dialog bridge that ModuleBridgeManager.getLifecycleCallback returns while none is
 * registered: every action does nothing and both state queries return false, so callers see no
 * active or foreground dialog.
 */
package com.vivo.upgradelibrary.common.modulebridge;

import com.vivo.upgradelibrary.common.modulebridge.bridge.BooleanListener;

public final class NoopBridgeCallback implements com.vivo.upgradelibrary.common.modulebridge.bridge.DialogBridge {

  public final ModuleBridgeManager manager;

  public NoopBridgeCallback(ModuleBridgeManager manager) {
    this.manager = manager;
  }

  @Override
  public final void setStopQuery(boolean cancelable) {

  }

  @Override
  public final void startDialog() {
  }

  @Override
  public final void recoverActivity() {
  }

  @Override
  public final void tryRecoverUpgrade() {

  }

  @Override
  public final void destroyDialog() {

  }

  @Override
  public final void requestShowDialog() {

  }

  @Override
  public final void requestDismissDialog() {

  }

  @Override
  public final boolean isDialogActive() {
    return false;
  }

  @Override
  public final boolean isDialogForeground() {
    return false;
  }

  /**
   * The listener is never called, so a caller waiting for the permission result gets no answer.
   */
  @Override
  public final void requestStoragePermission(String[] title, BooleanListener callback) {

  }

  @Override
  public final void requestProgressUpdate(int progress) {

  }

  @Override
  public final void removeDialog() {

  }
}
