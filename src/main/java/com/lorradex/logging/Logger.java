package com.lorradex.logging;

import android.content.Context;
import java.util.concurrent.ScheduledExecutorService;
import org.json.JSONObject;

/** The plugin-side service that LoggerProxy stands for; LoggerProxy forwards each call to it or over the bridge. */
public interface Logger {
    void notice(String tag,String message);

    void flush();

    void setLevel(int level);

    void configure(Context context,String key,String value);

    void setTag(String tag);

    void info(String tag,String message);

    void logErrorWithCause(String tag,String message,Throwable cause);

    void logError(String message,Throwable cause);

    void setExecutor(ScheduledExecutorService executor);

    boolean start(Context context,JSONObject config);

    void warn(String tag,String message);

    void shutdown();

    void debug(String tag,String message);

    void warnWithCause(String tag,String message,Throwable cause);

    void warnException(String message,Throwable cause);

    void release();

    void trace(String tag,String message);
}
