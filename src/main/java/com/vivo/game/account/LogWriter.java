/*
 * Sends log lines through two log methods, with three sinks: standard output, the Android log
 * under a fixed tag, and a java.util.logging Logger named by the tag. AndroidLogWriter maps
 * java.util.logging levels to Android priorities and drops Level.OFF. SUPPORTED records once, when
 * the class loads, whether android.util.Log can be found.
 */
package com.vivo.game.account;

import android.util.Log;

import java.util.logging.Level;
import java.util.logging.Logger;

public interface LogWriter {
  void log(Level level, String message);

  void log(Level level, String message, Throwable t);

  class ConsoleLogWriter implements LogWriter {
    @Override
    public void log(Level level, String message) {
      System.out.println("[" + level + "] " + message);
    }

    @Override
    public void log(Level level, String message, Throwable t) {
      System.out.println("[" + level + "] " + message);
      // The trace goes to the same stream as the message; t must be non-null or this line throws
      // NullPointerException.
      t.printStackTrace(System.out);
    }
  }

  class AndroidLogWriter implements LogWriter {
    public static final boolean SUPPORTED;

    static {
      boolean supported = false;
      try {
        // Class.forName throws rather than returning null when the class is absent, so the catch
        // is what leaves supported false.
        Class<?> AndroidLogClazz = Class.forName("android.util.Log");
        if (AndroidLogClazz != null) {
          supported = true;
        }
      } catch (ClassNotFoundException ignored) {
      }
      SUPPORTED = supported;
    }

    public static boolean isSupported() {
      return SUPPORTED;
    }

    public final String tag;

    public AndroidLogWriter(String tag) {
      this.tag = tag;
    }

    @Override
    public void log(Level level, String message) {
      // Level.OFF has the largest intValue, so without this check it would be logged at ERROR
      // priority.
      if (level != Level.OFF) {
        Log.println(toAndroidPriority(level), tag, message);
      }
    }

    @Override
    public void log(Level level, String message, Throwable t) {
      if (level != Level.OFF) {
        Log.println(toAndroidPriority(level), tag,
            message + "\n" + Log.getStackTraceString(t));
      }
    }

    public int toAndroidPriority(Level level) {
      // With standard levels: FINEST 300 and FINER 400 map to VERBOSE, FINE 500 and CONFIG 700 to
      // DEBUG, INFO 800 to INFO, WARNING 900 to WARN, and SEVERE 1000 to ERROR.
      int levelValue = level.intValue();
      if (levelValue < 800) {
        if (levelValue < 500) {
          return Log.VERBOSE;
        } else {
          return Log.DEBUG;
        }
      } else {
        if (levelValue < 900) {
          return Log.INFO;
        } else if (levelValue < 1000) {
          return Log.WARN;
        } else {
          return Log.ERROR;
        }
      }
    }
  }

  class JulLogWriter implements LogWriter {
    public final Logger logger;

    public JulLogWriter(String tag) {
      logger = Logger.getLogger(tag);
    }

    @Override
    public void log(Level level, String message) {
      logger.log(level, message);
    }

    @Override
    public void log(Level level, String message, Throwable t) {
      logger.log(level, message, t);
    }
  }
}
