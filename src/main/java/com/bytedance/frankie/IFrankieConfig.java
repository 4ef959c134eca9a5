package com.bytedance.frankie;

import android.app.Application;

/**
 * Supplied by the host to init(). getApplication must not return null.
 */
public interface IFrankieConfig {
    Application getApplication();

    long getAppId();

    String getChannel();
    String getDeviceId();

    /**
     * 是否在主进程
     * @return 主进程返回true，否则false
     */
    boolean isMainProcess();

    /**
     * 发送请求包
     * @param requestType 请求类型
     * @param url URL
     * @param body 请求 body
     * @param contentType HTTP Header Content-Type
     * @return 返回响应内容
     */
    String executePatchRequest(int requestType, String url, byte[] body, String contentType);

    /**
     * patch 目录名
     */
    String getPatchDirName();
}
