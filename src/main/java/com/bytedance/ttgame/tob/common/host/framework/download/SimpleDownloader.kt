/*
 * Starts downloads by id and lets callers cancel them, keeping at most one live DownloaderTask per
 * id in downloadTaskMap. Before a task is built, the caller's listener is wrapped so each callback
 * is posted to the main or listener executor with a copyToAnother of the info. onSuccess and
 * onFail remove the id from the map, so the same id can be started again afterwards.
 */
package com.bytedance.ttgame.tob.common.host.framework.download

import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.common.host.framework.download.utils.DownloaderExecutors
import com.bytedance.ttgame.tob.common.host.framework.download.utils.DownloaderUtils
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor

object SimpleDownloader {
    private val TAG: String = "SimpleDownloader"

    @JvmField
    internal val downloadTaskMap = ConcurrentHashMap<String, DownloaderTask>()

    /**
     * Synchronized so the check and the put on the map happen as one step. A second call for an id
     * that is still running just returns that id: it starts nothing, and its listener is never
     * attached.
     */
    @Synchronized
    fun startDownload(initConfig: DownloaderInitConfig): String {
        ALogger.i(TAG, "start download, config = $initConfig")
        val downloadId = DownloaderUtils.genDownloaderId(initConfig)
        if (downloadTaskMap[downloadId] == null) {
            val downloadTask = DownloaderTask(
                initConfig.updateDownloaderListener(
                    ProxyDownloaderListener(
                        initConfig.downloaderListener,
                        getCallbackExecutor(initConfig.callbackInMainThread)
                    )
                )
            )
            downloadTaskMap[downloadId] = downloadTask
            downloadTask.startDownload()
        }

        return downloadId
    }

    /**
     * An id that is not in the map, including one that has already finished, is ignored.
     */
    fun cancelDownload(downloadId: String) {
        ALogger.i(TAG, "cancel download, downloadId = $downloadId")
        val task = downloadTaskMap[downloadId]
        task?.cancelDownload()
    }

    private fun getCallbackExecutor(mainThread: Boolean): Executor {
        return if (mainThread) {
            DownloaderExecutors.mainThread
        } else {
            DownloaderExecutors.listenerThread
        }
    }

    /**
     * copy了[DownloaderInfo]后在executor上回调，回调出去的info可以安全地赋值给另一个变量
     */
    class ProxyDownloaderListener(
        private val originListener: DownloaderListener?,
        private val executor: Executor
    ) : DownloaderListener {
        override fun onStart(info: DownloaderInfo) {
            val callbackInfo = info.copyToAnother()
            executor.execute {
                originListener?.onStart(callbackInfo)
            }
        }

        override fun onProgress(info: DownloaderInfo) {
            val callbackInfo = info.copyToAnother()
            executor.execute {
                originListener?.onProgress(callbackInfo)
            }
        }

        override fun onSuccess(info: DownloaderInfo) {
            // The id is removed on the download thread before the callback is posted, so a
            // startDownload for the same id made from inside the callback creates a new task.
            downloadTaskMap.remove(DownloaderUtils.genDownloaderId(info))
            val callbackInfo = info.copyToAnother()
            executor.execute {
                originListener?.onSuccess(callbackInfo)
            }
        }

        override fun onFail(info: DownloaderInfo, exception: DownloaderException) {
            downloadTaskMap.remove(DownloaderUtils.genDownloaderId(info))
            val callbackInfo = info.copyToAnother()
            executor.execute {
                originListener?.onFail(callbackInfo, exception)
            }
        }
    }
}
