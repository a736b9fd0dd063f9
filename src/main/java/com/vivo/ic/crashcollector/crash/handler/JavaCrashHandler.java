/*
 * Records uncaught Java exceptions as "JE" entries through CollectorInfoHelper. init installs the
 * singleton as the default handler and keeps the previous one. On a crash the stack trace is
 * rendered to text, tied to a registered SDK when ComponentRegistry matches it, and saved. Then
 * either a recovery activity is started and the process killed, or the previous handler is called,
 * or the process is killed when there was no previous handler.
 */
package com.vivo.ic.crashcollector.crash.handler;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Process;

import com.vivo.ic.crashcollector.CrashCollector;
import com.vivo.ic.crashcollector.model.CrashRecoverActivity;
import com.vivo.ic.crashcollector.model.SdkInfo;
import com.vivo.ic.crashcollector.strategy.ReCrashHandler;
import com.vivo.ic.crashcollector.utils.CollectorInfoHelper;
import com.vivo.ic.crashcollector.utils.ComponentRegistry;
import com.vivo.ic.crashcollector.utils.CrashUtils;
import com.vivo.ic.crashcollector.utils.Logger;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

public final class JavaCrashHandler implements Thread.UncaughtExceptionHandler {
  public static JavaCrashHandler INSTANCE = new JavaCrashHandler();
  public Thread.UncaughtExceptionHandler defaultHandler;
  public Context context;
  public CollectorInfoHelper crashSaver;

  public static JavaCrashHandler getInstance() {
    return INSTANCE;
  }

  public final void init(Context context, CollectorInfoHelper helper) {
    this.context = context;
    this.crashSaver = helper;
    // The earlier handler is kept so it still runs after the crash has been recorded.
    this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    Thread.setDefaultUncaughtExceptionHandler(this);
  }

  @Override
  public final void uncaughtException(Thread thread, Throwable ex) {
    // A null exception or a missing saver skips recording but still reaches the previous handler
    // below.
    if (ex != null && this.crashSaver != null) {
      boolean isHandled = false;
      StringWriter stringWriter = new StringWriter();
      PrintWriter printWriter = new PrintWriter(stringWriter);
      ex.printStackTrace(printWriter);
      printWriter.close();
      String exceptionContent = stringWriter.toString();
      // The SDK is looked up from the full trace text; with no match the entry is saved without an
      // SDK name and type.
      SdkInfo sdkInfo = ComponentRegistry.getInstance().findSdkByPackage(exceptionContent);
      String currentPackage = ComponentRegistry.getInstance().getCurrentPackage();
      if (sdkInfo != null) {
        String sdkName = sdkInfo.getSdkName();
        String sdkType = sdkInfo.getSdkType();
        Logger.debug("CollectorInfoHelper", "saveComponentCrashToFile: JE, componentName :" + sdkName);
        this.crashSaver.recordCrash("JE",  "", currentPackage, sdkName, sdkType, exceptionContent);
      } else {
        Logger.debug("CollectorInfoHelper", "saveCrashToFile: JE");
        this.crashSaver.recordCrash("JE", "", currentPackage,  null, null, exceptionContent);
      }
      if (CrashCollector.getInstance().isRecrashEnbaled()) {
        Logger.debug("JavaCrashHandler", "recrash Enabled....");
        Handler handler = CrashCollector.getInstance().getSendHandler();
        if (handler != null) {
          // Pending message 1004 on the send handler is dropped before the process may die.
          handler.removeMessages(1004);
          Logger.debug("JavaCrashHandler", "clrear CHECK_IS_SAVED");
        }
        // When ReCrashHandler accepts the exception, CrashRecoverActivity starts with the cache
        // path, and the process is killed right after, so the previous handler never runs.
        if (ReCrashHandler.shouldHandleRecrash(ex)) {
          Logger.debug("JavaCrashHandler", "reCrash");
          Intent intent = new Intent(this.context, CrashRecoverActivity.class);
          intent.putExtra("pathCache", CrashCollector.getInstance().getCachePath());
          intent.setFlags(268435456);
          this.context.startActivity(intent);
          Logger.debug("JavaCrashHandler", "start activity");
          isHandled = true;
        }
        if (isHandled) {
          Logger.debug("JavaCrashHandler", "exit\uff01\uff01\uff01\uff01");
          Process.killProcess(Process.myPid());
          System.exit(1);
          return;
        }
      }
      if (CrashCollector.getInstance().isDebugMode()) {
        // In debug mode an empty file named java_error_ plus the current millisecond time is
        // created in the crash directory's debug folder; failures are only logged.
        String filePath = CrashUtils.getCrashDirectory() + "/debug/";
        File fileDir = new File(filePath);
        if (!fileDir.exists()) {
          fileDir.mkdirs();
        }
        File file = new File(filePath + "java_error_" + System.currentTimeMillis());
        try {
          file.createNewFile();
        } catch (IOException e) {
          Logger.warn("JavaCrashHandler", "JavaCrash debug createFile " + e);
        }
      }
    }
    // The previous handler gets the crash last; without one the process is killed so it does not
    // go on after the uncaught exception.
    if (this.defaultHandler != null) {
      this.defaultHandler.uncaughtException(thread, ex);
      return;
    }
    Logger.debug("JavaCrashHandler", "exit\uff01\uff01\uff01\uff01");
    Process.killProcess(Process.myPid());
    System.exit(1);
  }
}
