/*
 * Front end for logging. The one- and two-argument d, w and e forms print straight to the Android
 * log. The array and logid/key forms look up a handler registered by DHLogInit under the key and
 * pass the message to it on the shared executor, with the level sent as 'd', 'w' or 'e'.
 * Deprecated overloads turn an int key into text with String.valueOf and ignore their end flag.
 */
package com.dh.log;

import android.util.Log;

import com.dh.log.base.info.DHBaseHandler;
import com.dh.log.base.util.AndroidLog;

import java.util.HashMap;
import java.util.Map;

public final class DHLogger {

  /**
   * Filled by DHLogInit.build and keyed by each handler's tag. The key or modelId argument below
   * must equal that tag for a message to reach the handler.
   */
  static final Map<String, DHBaseHandler> mHandlers = new HashMap<>();

  public static final String SDK_NAME = "logger";
  public static final String SDK_VERSION = "20250716";

  public static class LoggerModel {
    public static final String UPSERVER_ECHO = "0";
  }

  public static final class LoggerLevel {
    public static final char NOMAL = 'd';
    public static final char WRONG = 'w';
    public static final char ERROR = 'e';
  }

  public static final String TAG = "DHLogger";

  /**
   * Print
   */
  public static void d(final String msg) {
    // Debug output prints only when AndroidLog.isPrint allows it; the w and e forms below always
    // print.
    if (AndroidLog.isPrint()) {
      Log.d(TAG, msg);
    }
  }

  public static void d(final String tag, final String msg) {
    if (AndroidLog.isPrint()) {
      Log.d(tag, msg);
    }
  }

  public static void d(final String[] msg, final String modelId) {
    log(msg, modelId, LoggerLevel.NOMAL);
  }

  public static void d(final String logid, final String key,
                       final String msg) {
    log(logid, key, msg, LoggerLevel.NOMAL);
  }

  public static void w(final String msg) {
    Log.w(TAG, msg);
  }

  public static void w(final String tag, final String msg) {
    Log.w(tag, msg);
  }

  public static void w(final String[] msg, final String modelId) {
    log(msg, modelId, LoggerLevel.WRONG);
  }

  public static void w(final String logid, final String key,
                       final String msg) {
    log(logid, key, msg, LoggerLevel.WRONG);
  }

  public static void e(final String msg) {
    Log.e(TAG, msg);
  }

  public static void e(final String tag, final String msg) {
    Log.e(tag, msg);
  }

  public static void e(final String[] msg, final String modelId) {
    log(msg, modelId, LoggerLevel.ERROR);
  }

  public static void e(final String logid, final String key,
                       final String msg) {
    log(logid, key, msg, LoggerLevel.ERROR);
  }

  @Deprecated
  public static void d(String logid, int key, boolean end, String msg) {
    // The key 3 becomes "3", which must match a handler registered with the tag "3".
    d(logid, String.valueOf(key), msg);
  }

  @Deprecated
  public static void d(String logid, String key, boolean end, String msg) {
    d(logid, key, msg);
  }

  @Deprecated
  public static void w(String logid, int key, boolean end, String msg) {
    w(logid, String.valueOf(key), msg);
  }

  @Deprecated
  public static void w(String logid, String key, boolean end, String msg) {
    w(logid, key, msg);
  }

  @Deprecated
  public static void e(String logid, int key, boolean end, String msg) {
    e(logid, String.valueOf(key), msg);
  }

  @Deprecated
  public static void e(String logid, String key, boolean end, String msg) {
    e(logid, key, msg);
  }

  private static void log(final String[] msg, final String modelId) {
    try {
      Log.d(TAG, modelId + " " + msg);
      // With no handler for this id, the id is written at error level and the message is dropped.
      final DHBaseHandler handler = mHandlers.get(modelId);
      if (handler == null) {
        Log.e(TAG, modelId);
        /* Hanlder is nil. */
      } else {
        // The handler runs later on one of the pool's eight threads. This method returns before it
        // runs, and two posted messages may be handled in either order or at the same time.
        DHExecutorManager.post(new Runnable() {
          public void run() {
            handler.log(msg);
          }
        });
      }
    } catch (final Throwable alas) {
      alas.printStackTrace();
      Log.e(TAG, alas.toString());
    }
  }

  @Deprecated
  public static void log(final String logid, final int key, final String msg) {
    log(logid, String.valueOf(key), msg);
  }

  /**
   * This form passes no level, so the handler's two-argument log is used.
   */
  public static void log(final String logid, final String key, final String msg) {
    try {
      Log.d(TAG, key + " " + logid + " " + msg);
      final DHBaseHandler handler = mHandlers.get(key);
      if (handler == null) {
        Log.e(TAG, key);
        /* Hanlder is nil. */
      } else {
        DHExecutorManager.post(new Runnable() {
          public void run() {
            handler.log(logid, msg);
          }
        });
      }
    } catch (final Throwable alas) {
      // A failure in the lookup or the posting is printed and logged, never thrown to the caller;
      // a failure inside the handler happens on the pool thread instead.
      alas.printStackTrace();
      Log.e(TAG, alas.toString());
    }
  }

  /**
   * Same lookup as the other forms, with the level character passed on to the handler.
   */
  private static void log(final String[] msg, final String modelId, final char level) {
    try {
      Log.d(TAG, modelId + " " + msg);
      final DHBaseHandler handler = mHandlers.get(modelId);
      if (handler == null) {
        Log.e(TAG, modelId);
        /* Hanlder is nil. */
      } else {
        DHExecutorManager.post(new Runnable() {
          public void run() {
            handler.log(msg, level);
          }
        });
      }
    } catch (final Throwable alas) {
      alas.printStackTrace();
      Log.e(TAG, alas.toString());
    }
  }

  @Deprecated
  public static void log(final String logid, final int key, final String msg,
                         final char level) {
    log(logid, String.valueOf(key), msg, level);
  }

  public static void log(final String logid, final String key, final String msg,
                         final char level) {
    try {
      Log.d(TAG, key + " " + logid + " " + msg);
      final DHBaseHandler handler = mHandlers.get(key);
      if (handler == null) {
        Log.e(TAG, key);
        /* Hanlder is nil. */
      } else {
        DHExecutorManager.post(new Runnable() {
          public void run() {
            handler.log(logid, msg, level);
          }
        });
      }
    } catch (final Throwable alas) {
      alas.printStackTrace();
      Log.e(TAG, alas.toString());
    }
  }
}
