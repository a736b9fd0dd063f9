/*
 * Do-nothing event reporter that ModuleBridgeManager.getReporter creates and caches when no
 * reporter is set: events, errors and immediate reports are discarded, and flush2 does nothing.
 */
package com.vivo.upgradelibrary.common.modulebridge;

import com.vivo.upgradelibrary.common.report.EventReporter;

import java.util.Map;

public final class NoopStatReporter implements EventReporter {
  public final ModuleBridgeManager manager;

  public NoopStatReporter(ModuleBridgeManager manager) {
    this.manager = manager;
  }

  @Override
  public final void reportEvent(String eventId, String versionCode, String level,
      String extra, String originalLevel, Map<String, String> params) {

  }

  @Override
  public final void reportError(String category, String errCode, String errMsg,
      String processErrFile, String processErrTrace, Map<String, String> params) {

  }

  @Override
  public final void reportImmediate(String eventId, String versionCode, String level,
      String extra, String originalLevel, Map<String, String> params) {

  }

  /**
   * The runnable is not executed.
   */
  @Override
  public final void post(Runnable runnable) {

  }

  @Override
  public final void flush2() {
  }
}
