package com.volcengine.zeus.log;

/** Where the plugin framework's log lines go (ZeusLogger hands them on). */
public interface IZeusLogger {
    void v(String tag, String message);

    void i(String tag, String message);

    void w(String tag, String message);

    void w(String tag, String message, Throwable e);

    void e(String tag, String message, Throwable e);
}
