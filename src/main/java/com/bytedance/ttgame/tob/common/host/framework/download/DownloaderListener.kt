/*
 * Receives a download's start, progress, success and failure events, each with its DownloaderInfo;
 * a failure also carries the coded exception.
 */
package com.bytedance.ttgame.tob.common.host.framework.download

interface DownloaderListener {

    /**
     * 下载开始事件
     */
    fun onStart(info: DownloaderInfo)

    /**
     * 下载进行中事件
     */
    fun onProgress(info: DownloaderInfo)

    /**
     * 下载成功事件
     */
    fun onSuccess(info: DownloaderInfo)

    /**
     * 下载失败事件
     */
    fun onFail(info: DownloaderInfo, exception: DownloaderException)

}
