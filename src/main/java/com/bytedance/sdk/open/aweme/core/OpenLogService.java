package com.bytedance.sdk.open.aweme.core;

/** The host's log, which the open SDK writes to. */
public interface OpenLogService {
    void d(String tag, String content);

    void i(String tag, String content);

    void w(String tag, String content);

    void e(String tag, String content);
}
