/*
 * Describes one download: its id, source URL, the save directory and the names of the finished and
 * temporary files, plus byte progress and timing. Progress can only be changed through the
 * chaining with-methods, which return this same instance. Full paths join savePath and a file name
 * with the platform separator, and the delete helpers remove those files without raising errors.
 */
package com.bytedance.ttgame.tob.common.host.framework.download

import java.io.File

class DownloaderInfo(
    val id: String,
    val url: String,
    val savePath: String,
    val fileName: String,
    val tempFileName: String
) {

    /**
     * curBytes and totalBytes change only through withProcessInfo; withDownloadTime updates the
     * time alone.
     */
    var curBytes: Long = 0
        private set
    var totalBytes: Long = 0
        private set
    var downloadTime: Long = 0
        private set

    fun withDownloadTime(downloadTime: Long): DownloaderInfo {
        this.downloadTime = downloadTime
        return this
    }

    fun withProcessInfo(curBytes: Long, totalBytes: Long, downloadTime: Long): DownloaderInfo {
        this.curBytes = curBytes
        this.totalBytes = totalBytes
        this.downloadTime = downloadTime
        return this
    }

    fun getFullFileName(): String {
        // For example, savePath "/data/dl" and fileName "a.zip" give "/data/dl/a.zip" on Android;
        // a savePath that already ends in a separator gets a doubled one.
        return savePath + File.separator + fileName
    }

    fun getFullTempFileName(): String {
        return savePath + File.separator + tempFileName
    }

    /**
     * Builds a new instance with the same fields and progress, so later updates to this object do
     * not show in the copy.
     */
    fun copyToAnother(): DownloaderInfo {
        return DownloaderInfo(
            id,
            url,
            savePath,
            fileName,
            tempFileName
        ).withProcessInfo(
            curBytes, totalBytes, downloadTime
        )
    }

    fun deleteCompletedFile() {
        deleteFile(File(getFullFileName()))
    }

    fun deleteTempFile() {
        deleteFile(File(getFullTempFileName()))
    }

    fun deleteAll() {
        deleteCompletedFile()
        deleteTempFile()
    }

    @SuppressWarnings("CheckResult")
    private fun deleteFile(file: File) {
        // runCatching swallows any exception from exists or delete, and the result of delete is
        // ignored, so a file that cannot be removed stays without notice.
        runCatching {
            file.run {
                if (exists()) {
                    delete()
                }
            }
        }
    }

    override fun toString(): String {
        return "DownloaderInfo(" +
                "id='$id', " +
                "url='$url', " +
                "savePath='$savePath', " +
                "fileName='$fileName', " +
                "tempFileName='$tempFileName', " +
                "curBytes=$curBytes, " +
                "totalBytes=$totalBytes, " +
                "downloadTime=$downloadTime" +
                ")"
    }
}
