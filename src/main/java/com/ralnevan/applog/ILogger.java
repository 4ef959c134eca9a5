package com.ralnevan.applog;

/** A custom sink for AppLog's log lines. */
public interface ILogger {
    void log(String msg, Throwable t);
}
