/*
 * Fallback identifier that ModuleBridgeManager.setIdentifier installs when given null: every ID
 * getter returns an empty string, and getGaidLimited returns true, so the advertising ID is
 * reported as limited.
 */
package com.vivo.upgradelibrary.common.modulebridge;

import com.vivo.upgradelibrary.common.interfaces.IIdentifierInter;

public final class DefaultIdentifier implements IIdentifierInter {
  public final ModuleBridgeManager manager;

  public DefaultIdentifier(ModuleBridgeManager manager) {
    this.manager = manager;
  }

  @Override
  public final String getSn() {
    return "";
  }

  @Override
  public final String getImei() {
    return "";
  }

  @Override
  public final String getOaid() {
    return "";
  }

  @Override
  public final String getVaid() {
    return "";
  }

  @Override
  public final String getAaid() {
    return "";
  }

  @Override
  public final String getGuid() {
    return "";
  }

  @Override
  public final String getGaid() {
    return "";
  }

  @Override
  public final boolean getGaidLimited() {
    return true;
  }


}
