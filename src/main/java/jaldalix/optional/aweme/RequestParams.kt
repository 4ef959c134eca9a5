/*
 * Turns a request's URL query or body into decoded key-value pairs, and converts between such
 * pairs and TTNet Header lists. Parsing errors are caught and logged, so callers get a list back
 * rather than an exception.
 */
package jaldalix.optional.aweme

import android.net.Uri
import android.util.Log
import android.util.Pair
import com.bytedance.retrofit2.client.Header
import com.bytedance.retrofit2.client.Request
import java.io.ByteArrayOutputStream
import java.net.URLDecoder

object RequestParams {

    /**
     * 解析 query 参数
     */
    @JvmStatic
    fun Request.getParamFromQuery(): List<Pair<String, String>> {
        val query: String?
        try {
            val uri = Uri.parse(url)
            // Only the still-encoded query is taken. Decoding happens per key and value in
            // parseQuery, so an encoded & or = inside a value does not split it.
            query = uri.encodedQuery
        } catch (e: Exception) {
            TicketGuardCore.instance.log("getParamFromQuery error, e=" + Log.getStackTraceString(e))
            // A URL that fails to parse yields an empty list, because parseQuery returns an empty
            // list for an empty string.
            return parseQuery("")
        }
        return parseQuery(query)
    }

    /**
     * 解析 body 参数
     */
    @JvmStatic
    fun Request.getParamFromBody(): List<Pair<String, String>> {
        val os = ByteArrayOutputStream()
        // Starts as an empty string, so a failed write still reaches parseQuery and yields an
        // empty list.
        var query: String? = ""
        try {
            body.writeTo(os)
            // ByteArrayOutputStream.toString() decodes the bytes with the platform default
            // charset.
            query = os.toString()
        } catch (e: Exception) {
            TicketGuardCore.instance.log("getParamFromBody error, e=" + Log.getStackTraceString(e))
        } finally {
            os.close()
        }
        return parseQuery(query)
    }

    /**
     * 解析请求参数
     */
    @JvmStatic
    fun parseQuery(query: String?): List<Pair<String, String>> {
        val queryStringList: MutableList<Pair<String, String>> = ArrayList()
        try {
            // Null or empty input skips parsing and returns an empty list.
            if (!query.isNullOrEmpty()) {

                // For example, "a=1&b=x%3Dy+z" gives (a, 1) and (b, x=y z), since URLDecoder also
                // turns + into a space.
                val queryList = query.split("&")

                for (param in queryList) {
                    // Splits at the first "=" only, so a value may itself contain "=".
                    val value = param.split("=", limit = 2)
                    val key = URLDecoder.decode(value[0], "UTF-8")
                    val valueStr = URLDecoder.decode(value[1], "UTF-8")
                    queryStringList.add(Pair(key, valueStr))
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return queryStringList
    }


    /**
     * Keeps the pairs' order and any repeated names, one Header per pair.
     */
    fun List<Pair<String, String>>.toTTNetHeaders(): MutableList<Header> {
        val ret: MutableList<Header> = ArrayList<Header>()
        for (pair in this) {
            val header = Header(pair.first, pair.second)
            ret.add(header)
        }

        return ret
    }

    /**
     * Name and value go through toString(), the reverse of toTTNetHeaders.
     */
    fun List<Header>.toPairList(): MutableList<Pair<String, String>> {
        val ret: MutableList<Pair<String, String>> = ArrayList<Pair<String, String>>()
        for (header in this) {
            ret.add(Pair(header.name.toString(), header.value.toString()))
        }

        return ret
    }
}
