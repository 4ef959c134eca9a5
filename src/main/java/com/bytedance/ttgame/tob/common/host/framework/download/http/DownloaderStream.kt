/*
 * Opens one HTTP GET for a URL through a shared client and wraps the call, response, body and
 * readable byte stream. createDownloaderStream is the only way to build an instance, and it throws
 * IOException on a status outside 200..299 or a missing body. Callers read from getInputStream and
 * then call readEnd, which releases everything; cancelRequest alone aborts the call.
 */
package com.bytedance.ttgame.tob.common.host.framework.download.http

import java.io.IOException
import java.io.InputStream
import java.util.concurrent.TimeUnit
import java.util.zip.GZIPInputStream
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody

/**
 * 辅助HTTPIO，根据本次下载信息构建请求并以[ResponseBody.byteStream]形式返回
 */
internal class DownloaderStream private constructor(
    private val requestCall: Call,
    private val response: Response,
    private val responseBody: ResponseBody,
    private val responseIn: InputStream
) {

    companion object {

        /**
         * 30 seconds in milliseconds, used for the connect, read and write timeouts.
         */
        private const val OK_DEFAULT_TIMEOUT = 30 * 1000L

        /**
         * Built on first use and shared by every instance; it speaks HTTP/1.1 only, follows
         * redirects and retries on connection failure.
         */
        private val okClient: OkHttpClient by lazy {
            OkHttpClient.Builder()
                .connectTimeout(OK_DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(OK_DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                .writeTimeout(OK_DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(true)
                .followRedirects(true)
                .protocols(listOf(Protocol.HTTP_1_1))
                .build()
        }

        @Throws(IOException::class)
        fun createDownloaderStream(url: String): DownloaderStream {
            val request = Request.Builder().url(url).build()
            //  创建本次下载请求
            val requestCall = okClient.newCall(request)

            //  发起请求
            val response = requestCall.execute() ?: throw IOException("downloader response is null")

            // For example, a 404 or a 304 throws here, so a returned instance never holds a failed
            // status.
            if (!response.isSuccessful) {
                throw IOException("downloader response is error, code = ${response.code()}")
            }

            //  收到请求
            val responseBody = response.body() ?: throw IOException("downloader response body is null")
            var responseIn = responseBody.byteStream()

            if (responseIn == null) {
                throw IOException("downloader response byte stream is null")
            }

            // The header match ignores case; a gzip-encoded body is wrapped so reads return
            // decompressed bytes.
            if ("gzip".equals(response.header("Content-Encoding"), true)) {
                if (responseIn !is GZIPInputStream) {
                    responseIn = GZIPInputStream(responseIn)
                }
            }

            return DownloaderStream(requestCall, response, responseBody, responseIn)
        }

    }

    fun getResponseCode(): Int {
        return response.code()
    }

    /**
     * Taken from the body, so for a gzip response this is the compressed size rather than the
     * number of bytes getInputStream yields; OkHttp reports -1 when the size is unknown.
     */
    fun getContentLength(): Long {
        return responseBody.contentLength()
    }

    fun getInputStream(): InputStream {
        return responseIn
    }

    /**
     * Anything thrown by cancel is swallowed, so this can be called after the call has finished.
     */
    fun cancelRequest() {
        try {
            if (!requestCall.isCanceled) {
                requestCall.cancel()
            }
        } catch (ex: Throwable) {
            //  catch exception
        }
    }

    /**
     * Closes the outermost stream first; each close has its own try so a failure in one still lets
     * the later steps run.
     */
    fun readEnd() {
        try {
            responseIn.close()
        } catch (ex: Throwable) {
            //  catch exception
        }

        try {
            responseBody.close()
        } catch (ex: Throwable) {
            //  catch exception
        }

        try {
            response.close()
        } catch (ex: Throwable) {
            //  catch exception
        }
        // Runs last so the call is marked canceled even if an earlier close failed.
        cancelRequest()
    }

}
