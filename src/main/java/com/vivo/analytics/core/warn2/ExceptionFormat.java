/*
 * Formats a Throwable as one short line holding its class name, its message and its cause's
 * message, with each message cut to 100 characters.
 */
package com.vivo.analytics.core.warn2;

public final class ExceptionFormat {

  public static final int MAX_LENGTH = 100;

  public static String format(Throwable e) {
    String result = "";
    if (e != null) {
      String exceptionName = e.getClass().getName();
      String crashReason = e.getMessage();
      if (crashReason != null && crashReason.length() > MAX_LENGTH) {
        crashReason = crashReason.substring(0, MAX_LENGTH);
      }
      Throwable cause = e.getCause();
      // Without a cause this stays "@null". For example, new IOException("timeout") gives
      // "java.io.IOException: timeout Caused by: @null", and a null Throwable gives "".
      String realReason = "@null";
      if (cause != null) {
        realReason = cause.getMessage();
        if (realReason != null && realReason.length() > MAX_LENGTH) {
          realReason = realReason.substring(0, MAX_LENGTH);
        }
      }
      result = exceptionName + ": " + crashReason + " Caused"
          + " by: " + realReason;
    }
    return result;
  }

}
