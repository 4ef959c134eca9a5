/*
 * Keeps a small pool of looper-backed handlers so that handler threads are reused instead of
 * started anew. obtain takes a pooled handler, rebinds its factory and renames its thread, and
 * starts a new HandlerThread only when the pool yields nothing. release offers a handler back and
 * shuts it down if the pool refuses it. trim and destroy shrink the pool through drainTo, and
 * after destroy releases quit the looper instead of pooling.
 */
package com.lorradex.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.lorradex.remote.Executors2;

import org.json.JSONException;
import org.json.JSONObject;

import com.lorradex.annotation.Keep;
import com.lorradex.json.JsonBuilder;
import com.lorradex.log.LogService;
import com.lorradex.service.ServiceRegistry;

/**
 * 线程复用
 */
@Keep({0, 1, 775, 26})
public final class HandlerPool {

  // Volatile so that the null written by destroy is seen by other threads; every method copies it
  // into a local once, so a concurrent destroy cannot null it in the middle of a call.
  public volatile ObjectPool<LooperHandler> pool = ObjectPool.create(2);
  public static final HandlerPool INSTANCE = new HandlerPool();

  public static HandlerPool getInstance() {
    return INSTANCE;
  }

  // The cap is lowered before draining so the pool cannot refill past it; with 3 pooled and
  // leftSize 1, two handlers are acquired and shut down.
  public void trim(int leftSize) {
    ObjectPool<LooperHandler> tempPool = this.pool;
    if (tempPool == null) {
      return;
    }
    tempPool.setMaxSize(leftSize);
    drainTo(leftSize);
  }

  public LooperHandler obtain(final Executors2.HandlerFactory factory, final String threadName) {
    LooperHandler looperHandler = null;
    ObjectPool<LooperHandler> tempPool = this.pool;
    if (tempPool != null) {
      looperHandler = tempPool.acquire();
    }
    if (looperHandler != null) {
      looperHandler.setFactory(factory);
      // setName acts on the current thread, so the rename is posted to run on the reused looper
      // thread itself, after any messages already queued there.
      looperHandler.post(new Runnable() {
        @Override
        public void run() {
          Thread.currentThread().setName(threadName);
        }
      });
    } else {
      looperHandler = createThread(factory, threadName);
    }
    return looperHandler;
  }

  public Handler newHandler(String threadName) {
    // A null or empty name falls back to the default name.
    return obtain(null, TextUtils.isEmpty(threadName) ? "csj-handler" : threadName);
  }

  private LooperHandler createThread(Executors2.HandlerFactory factory, final String threadName) {
    HandlerThread thread = new HandlerThread(threadName);
    try {
      // Only InternalError is caught; on it the failure is reported and a MainHandler on the main
      // looper is returned, so callers still get a handler but its work runs on the main thread.
      thread.start();
    } catch (InternalError ie) {
      reportError(threadName, ie);
      return new MainHandler(Looper.getMainLooper(), factory);
    }
    return new LooperHandler(thread.getLooper(), factory);
  }

  /**
   * 上报 创建线程失败 上报问题
   *
   * @param threadname 线程名称
   * @param ie         内部异常
   */
  private void reportError(final String threadname, InternalError ie) {
    try {
      // A missing log service or any Throwable during reporting is swallowed, so a report failure
      // never reaches the caller of obtain.
      LogService logService = (LogService) ServiceRegistry.get("ad_log", ServiceRegistry.defaultParams(null));
      if (logService == null) {
        return;
      }
      final String stackTraceString = Log.getStackTraceString(ie);
      logService.logEvent("exception", (byte) 1, new JsonBuilder() {
        @Override
        public JSONObject build(JSONObject root) throws JSONException {
          JSONObject obj = new JSONObject();
          obj.putOpt("scene", "shutdown_handler");
          JSONObject exception = new JSONObject();
          exception.putOpt("thread_name", threadname);
          //堆栈异常
          exception.putOpt("exception", stackTraceString);
          obj.putOpt("object", exception);
          return obj;
        }
      });
    } catch (Throwable e) {
    }
  }

  // Returns true when the handler was pooled or shut down; a non-LooperHandler returns false and
  // keeps running. Once destroyed, its looper is quit directly.
  public boolean release(Handler handler) {
    ObjectPool<LooperHandler> tempPool = this.pool;
    if (tempPool == null) {
      if (handler != null) {
        handler.getLooper().quit();
      }
      return false;
    }
    if (handler instanceof LooperHandler) {
      if (!tempPool.offer((LooperHandler) handler)) {
        // 丢弃
        ((LooperHandler) handler).shutdown();
      }
      return true;
    }
    return false;
  }

  /**
   * 清空线程池
   */
  public void destroy() {
    // The order matters: drainTo reads the pool field, so nulling it first would leave the pooled
    // threads running.
    drainTo(0);
    pool = null;
  }

  private void drainTo(int leftSize) {
    ObjectPool<LooperHandler> tempPool = this.pool;
    if (tempPool == null) {
      return;
    }
    while (tempPool.size() > leftSize) {
      LooperHandler handler = tempPool.acquire();
      // Breaks out if acquire yields nothing while size still reports more, which would otherwise
      // loop forever.
      if (handler == null) {
        break;
      }
      handler.shutdown();
    }
  }
}
