/*
 * Callable that forwards a tag and message, with the thread running it, to the crash strategy's
 * callback and returns the callback's result.
 */
package com.vivo.ic.crashcollector.utils;

import com.vivo.ic.crashcollector.CrashCollector;
import com.vivo.ic.crashcollector.strategy.CrashStrategy;

import java.util.concurrent.Callable;

public final class CrashCallbackTask implements Callable {
  public final String logMessage;
  public final String logTag;

  public CrashCallbackTask(String logTag, String logMessage) {
    this.logTag = logTag;
    this.logMessage = logMessage;
  }

  @Override
  public final Object call() {
    CrashStrategy crashStrategy = CrashCollector.getInstance().getCrashStrategy();
    if (crashStrategy != null && crashStrategy.getOnCrashCallBack() != null) {
      return crashStrategy.getOnCrashCallBack().onCrashCallBack(this.logTag, this.logMessage,
          Thread.currentThread());
    }
    // Returned when no strategy or no callback is registered.
    return "";
  }
}
