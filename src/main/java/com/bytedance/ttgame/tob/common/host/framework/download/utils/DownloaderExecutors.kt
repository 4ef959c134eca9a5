/*
 * Holds three shared executors for downloads: a pool of three threads for transfer work, one
 * thread so listener callbacks run one at a time in order, and an Executor that posts onto the
 * Android main looper.
 */
package com.bytedance.ttgame.tob.common.host.framework.download.utils

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

internal object DownloaderExecutors {

    //  下载IO线程池
    val downloadIO: ExecutorService = Executors.newFixedThreadPool(3)

    //  下载监听线程池
    val listenerThread: ExecutorService = Executors.newSingleThreadExecutor()

    //  主线程调用
    val mainThread: Executor = object : Executor {

        private val mainThreadHandler = Handler(Looper.getMainLooper())

        // Null commands are dropped silently.
        override fun execute(command: Runnable?) {
            if (null != command) {
                mainThreadHandler.post(command)
            }
        }
    }
}
