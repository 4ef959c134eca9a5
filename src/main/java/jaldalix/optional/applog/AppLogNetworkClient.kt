package jaldalix.optional.applog

import com.bytedance.applog.network.INetworkClient
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * How AppLog reaches its servers: over OkHttp; an error status is an IOException.
 */
class AppLogNetworkClient : INetworkClient {
    private val client = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS)
        .build()

    override fun get(url: String, requestHeaders: Map<String, String>?): String {
        val builder = Request.Builder().url(url)
        requestHeaders?.forEach { (k, v) -> builder.addHeader(k, v) }
        return execute(builder.build())
    }

    override fun post(url: String, data: ByteArray?, requestHeaders: Map<String, String>?): String {
        val type = requestHeaders?.get("Content-Type") ?: "application/json; charset=utf-8"
        val builder = Request.Builder().url(url).post(RequestBody.create(MediaType.parse(type), data ?: ByteArray(0)))
        requestHeaders?.forEach { (k, v) -> builder.addHeader(k, v) }
        return execute(builder.build())
    }

    private fun execute(request: Request): String {
        client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) {
                throw IOException("HTTP ${response.code()} from ${request.url()}")
            }
            return response.body()?.string() ?: ""
        }
    }
}
