package com.bytedance.sdk.open.aweme.adapter.ttnet

import android.os.SystemClock
import com.bytedance.retrofit2.client.Header
import com.bytedance.sdk.open.aweme.core.net.OpenNetHeaders

object OpenTTNetHelper {
    private const val TAG = "OpenTTNetHelper"

    @JvmStatic
    fun convertHeaders(bdpHeaders: OpenNetHeaders): List<Header> {
        val headerList = mutableListOf<Header>()
        bdpHeaders.getHeaderList().forEach { header ->
            headerList.add(Header(header.name, header.value))
        }
        return headerList
    }

    @JvmStatic
    fun convertHeaders(headers: List<Header>?): OpenNetHeaders {
        val bdpHeaderBuilder = OpenNetHeaders.Builder()
        // A null list yields an empty header set instead of failing.
        if (headers != null) {
            for (header in headers) {
                val headerKey = header.name
                val headerValue = header.value
                // Headers with a null name or value are dropped rather than added to the builder.
                if (headerKey != null && headerValue != null) {
                    bdpHeaderBuilder.addHeader(headerKey, headerValue)
                }
            }
        }
        return bdpHeaderBuilder.build()
    }

    @JvmStatic
    fun getTTNetProtocol(protocolNum: Int): String {
        // Codes 0, negatives and anything above 27 fall through to "unknown".
        return when (protocolNum) {
            1 -> "http/1.1"
            2, 3 -> "spdy"
            4, 6, 7 -> "h2"
            // Codes 10 to 27 all map to "quic" alongside 5, so any value in that range reads as
            // QUIC.
            5, in 10..27 -> "quic"
            8 -> "http/0.9"
            9 -> "http/1.0"
            else -> "unknown"
        }
    }

    private fun upTimeToCurrentTime(upTimeToCurrentTime: Long?): Long? {
        return if (upTimeToCurrentTime == null) {
            // Shifts an uptime-based timestamp onto the wall clock by adding the current offset
            // between the two clocks, e.g. 5000 + 1700000100000 - 100000 = 1700000005000.
            null
        } else upTimeToCurrentTime + System.currentTimeMillis() - SystemClock.uptimeMillis()
    }

    private fun parseToInt(text: String, i: Int): Int {
        return try {
            text.toInt()
        } catch (e: Exception) {
            // Any unparsable text, including an empty string, returns the fallback i.
            i
        }
    }
}
