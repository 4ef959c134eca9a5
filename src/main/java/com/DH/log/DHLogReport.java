/*
 * Sends a payload to a remote endpoint as a gzipped JSON POST, retrying and switching hosts on
 * failure. submit compresses the data once and then makes up to limit plus one attempts. After
 * each non-200 attempt it looks up the current host in a cached spare-host table and, when an
 * entry exists, moves the URL to that host. Each answered request records its duration by URL, and
 * the callback gets the final outcome.
 */
package com.dh.log;

import com.dh.framework.manager.CacheManager;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;

/**
 * Report Logger
 */
public class DHLogReport {
  public interface Callback {
    void onSuccess();
    void onFailure(int code, Throwable alas);
  }

  protected int mLimit;
  protected String mRemote;

  /**
   * Loaded lazily from the cached string sparehosts. When that string is missing or cannot be
   * parsed, the table is empty and no host switch happens.
   */
  static volatile JSONObject mSpareHosts;
  public static JSONObject getSpareHosts() {
    if (mSpareHosts == null) {
      try {
        mSpareHosts = new JSONObject(CacheManager.getString("sparehosts"));
      } catch (final Throwable alas) {
        DHLogger.e(alas.toString());
        mSpareHosts = new JSONObject();
      }
    }
    return mSpareHosts;
  }

  static volatile Map<String, Long> mRequestDuration;
  public static Map<String, Long> getRequestDuration() {
    if (mRequestDuration == null) {
      // Adapter for platform: reuse its static String -> Long map when present
      synchronized (DHLogReport.class) {
        // Looks for a static ConcurrentHashMap<String, Long> field on com.dh.platform.DHPlatform
        // and shares it. If several fields match, the last one found wins. If none is found, a new
        // map is used.
        try {
          final Class<?> clazz = Class.forName("com.dh.platform.DHPlatform");
          for (final Field field : clazz.getDeclaredFields()) {
            if (field.getType() == ConcurrentHashMap.class && Modifier.isStatic(field.getModifiers())) {
              final Type type = field.getGenericType();
              if (type instanceof ParameterizedType) {
                final Type[] types = ((ParameterizedType) type).getActualTypeArguments();
                if (types[1] == Long.class && types[0] == String.class) {
                  field.setAccessible(true);
                  mRequestDuration = (Map) field.get(null);
                }
              }
            }
          }
        } catch (final Throwable alas) {
          DHLogger.e(alas.toString());
        }
        if (mRequestDuration == null) {
          mRequestDuration = new ConcurrentHashMap<>();
        }
      }
    }
    return mRequestDuration;
  }

  public static DHLogReport create() {
    return new DHLogReport();
  }

  public DHLogReport limit(final int limit) {
    // Sets the number of retries after the first attempt: 2 allows three POSTs, and the default of
    // 0 allows one.
    mLimit = limit;
    return this;
  }

  public DHLogReport remote(final String remote) {
    mRemote = remote;
    return this;
  }

  public DHLogReport submit(final String data, final Callback callback) {
    // data must not be null, because getBytes runs before any error handling and would throw
    // without reaching the callback.
    return submit(data.getBytes(StandardCharsets.UTF_8), callback);
  }

  public DHLogReport submit(final byte[] data, final Callback callback) {
    int code = -1;
    Throwable alas = null;
    try {
      final ByteArrayOutputStream out = new ByteArrayOutputStream();
      final GZIPOutputStream gzip = new GZIPOutputStream(out);
      gzip.write(data);
      // finish writes the gzip trailer, which must happen before toByteArray or the body would be
      // cut short.
      gzip.finish();
      final byte[] body = out.toByteArray();
      String remote = mRemote;
      URL url = new URL(remote);
      // code keeps the result of the last attempt and stays -1 if no attempt got a response.
      for (int times = 0; times <= mLimit; ++times) {
        HttpURLConnection conn = null;
        try {
          conn = (HttpURLConnection) url.openConnection();
          conn.setRequestMethod("POST");
          conn.setRequestProperty("Accept-Encoding", "gzip");
          conn.setRequestProperty("Charset", "UTF-8");
          conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
          conn.setRequestProperty("Content-Length", String.valueOf(body.length));
          conn.setRequestProperty("Content-Encoding", "gzip");
          conn.setRequestProperty("Connection", "Keep-Alive");
          conn.setReadTimeout(6000);
          conn.setConnectTimeout(60000);
          conn.setDoOutput(true);
          conn.setUseCaches(false);
          final long startTime = System.currentTimeMillis();
          try (final OutputStream output = conn.getOutputStream()) {
            output.write(body);
            output.flush();
          }
          code = conn.getResponseCode();
          final long finishTime = System.currentTimeMillis();
          // Only a request that got a response code records its time, replacing the earlier time
          // for the same URL.
          getRequestDuration().put(remote, finishTime - startTime);
        } catch (final Throwable error) {
          alas = error;
          DHLogger.e(error.toString());
        } finally {
          if (conn != null) { try {
              conn.disconnect();
            } catch (Throwable e) { e.printStackTrace(); }
          }
        }
        // Only 200 counts as success; any other status, including other 2xx codes, leads to
        // another attempt.
        if (code == 200) {
          break;
        }
        String prevHost = url.getHost();
        String nextHost = getSpareHosts().optString(prevHost);
        if (!nextHost.isEmpty()) {
          // replace swaps every occurrence of the host text in the URL. With a→b and b→a in the
          // table, attempts alternate between the two hosts.
          String nextRemote = remote.replace(prevHost, nextHost);
          try {
            url = new URL(nextRemote);
            remote = nextRemote;
          } catch (final Throwable error) {
            DHLogger.e(error.toString());
          }
        }
      }
    } catch (final Throwable error) {
      // A bad remote, including a null one, ends here with code -1, and the error is passed to
      // onFailure.
      alas = error;
      DHLogger.e(error.toString());
    }
    // Exceptions thrown by the callback are logged and not rethrown, so submit returns this once
    // it gets here.
    if (callback != null) {
      try {
        if (code == 200) {
          callback.onSuccess();
        } else {
          callback.onFailure(code, alas);
        }
      } catch (final Throwable error) {
        error.printStackTrace();
        DHLogger.e(error.toString());
      }
    }
    return this;
  }
}
