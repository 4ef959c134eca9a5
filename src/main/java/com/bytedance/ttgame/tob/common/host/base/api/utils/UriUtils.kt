/*
 * Removes matching occurrences of one query parameter from a URL string and counts them, and
 * rebuilds an Android Uri with one parameter set to a new value. The String overloads parse the
 * URL once and hand both the Uri and a StringBuilder copy of the text to the Uri overloads. Those
 * overloads read the parameter's raw values from the Uri, then search the text for "?key=value" or
 * "&key=value" and cut the pair out. Every public method first calls PatchProxy.proxy with the
 * shared changeQuickRedirect and returns that call's result instead whenever it is non-null.
 */
package com.bytedance.ttgame.tob.common.host.base.api.utils

import android.net.Uri
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

object UriUtils {

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    @JvmStatic
    fun findQuery(url: String, queryKey: String): Int {
        val patchRedirect = PatchProxy.proxy(arrayOf(url, queryKey), null,changeQuickRedirect,true,"4450e925548321e66ad3e2fde0678855" )
        if (patchRedirect != null) {
            return patchRedirect.result as Int
        }
        val uri = Uri.parse(url)
        return findQuery(uri,StringBuilder(url),queryKey)
    }

    @JvmStatic
    fun findQuery(uri: Uri, url: StringBuilder, queryKey: String): Int {
        val patchRedirect = PatchProxy.proxy(arrayOf(uri,url,queryKey), null,changeQuickRedirect,true,"103aaad0238ee93fe0a5d3701e7601ff" )
        if (patchRedirect != null) {
            return patchRedirect.result as Int
        }
        var urlOut = url
        var count = 0
        // The values are taken as they stand in the url (still percent-encoded), so each is found there.
        for (value in rawQueryValues(uri, queryKey)) {
            val query1 = "?$queryKey=$value"
            val query2 = "&$queryKey=$value"
            // Skip the leading '?' or '&' so that only "key=value" is removed
            val index1 = urlOut.indexOf(query1).let {
                if (it > 0) it + 1 else it
            }
            val index2 = urlOut.indexOf(query2).let {
                if (it > 0) it + 1 else it
            }
            if (index1 > 0) {
                // The +1 shift on the index makes start plus length overshoot by one when the pair
                // ends the URL. In "a?k=1" the start is 2, and 2+4=6 exceeds length 5, so end
                // becomes 5 and "k=1" goes. In "a?k=1&b=2" end stays 6, so the trailing '&' goes
                // too, leaving "a?b=2".
                val end = if (index1 + query1.length > urlOut.length) {
                    index1 + query1.length - 1
                } else {
                    index1 + query1.length
                }
                urlOut = urlOut.removeRange(index1, end) as StringBuilder
                count++
            } else if (index2 > 0) {
                val end = if (index2 + query2.length > urlOut.length) {
                    index2 + query2.length - 1
                } else {
                    index2 + query2.length
                }
                urlOut = urlOut.removeRange(index2, end) as StringBuilder
                count++
            }
        }

        return count
    }

    /** Each value of queryKey in the uri's query, undecoded, as it is written in the url. */
    private fun rawQueryValues(uri: Uri, queryKey: String): List<String> =
        uri.encodedQuery.orEmpty().split('&').filter { it.substringBefore('=') == queryKey }.map { it.substringAfter('=', "") }

    @JvmStatic
    fun removeQuery(url: String, queryKey:String): StringBuilder {
        val patchRedirect = PatchProxy.proxy(arrayOf(url,queryKey), null,changeQuickRedirect,true,"9bccc3512c60570e817a49d9feff2c4f" )
        if (patchRedirect != null) {
            return patchRedirect.result as StringBuilder
        }
        val uri = Uri.parse(url)
        return removeQuery(uri,StringBuilder(url),queryKey)
    }

    @JvmStatic
    fun removeQuery(uri: Uri, url: StringBuilder, queryKey:String): StringBuilder {
        val patchRedirect = PatchProxy.proxy(arrayOf(uri,url,queryKey), null,changeQuickRedirect,true,"dee1e44447bdedd55ede0ea3495e8d43" )
        if (patchRedirect != null) {
            return patchRedirect.result as StringBuilder
        }
        var urlOut = url
        for (value in rawQueryValues(uri, queryKey)) {
            val query1 = "?$queryKey=$value"
            val query2 = "&$queryKey=$value"
            val index1 = urlOut.indexOf(query1).let {
                if (it > 0) it + 1 else it
            }
            val index2 = urlOut.indexOf(query2).let {
                if (it > 0) it + 1 else it
            }
            if (index1 > 0) {
                val end = if (index1 + query1.length > urlOut.length) {
                    index1 + query1.length - 1
                } else {
                    index1 + query1.length
                }
                urlOut = urlOut.removeRange(index1, end) as StringBuilder
            } else if (index2 > 0) {
                val end = if (index2 + query2.length > urlOut.length) {
                    index2 + query2.length - 1
                } else {
                    index2 + query2.length
                }
                urlOut = urlOut.removeRange(index2, end) as StringBuilder
            }
        }
        return urlOut
    }


    // 给已有的 uri 设置查询参数，参数如果已经存在会替换掉现有参数, 提供 replace 的能力。
    @JvmStatic
    fun Uri.addUriParameter(key: String, newValue: String): Uri {
        val patchRedirect = PatchProxy.proxy(arrayOf(this,key,newValue), null,changeQuickRedirect,true,"1574a67d4627ce0f5dfb3d3fe5c840f5" )
        if (patchRedirect != null) {
            return patchRedirect.result as Uri
        }
        // queryParameterNames is a set, so a key repeated in the query is written back once, using
        // getQueryParameter's first decoded value, which appendQueryParameter encodes again. For
        // example, "x?a=1&a=2&b=2" with b set to 3 gives "x?a=1&b=3".
        val params = queryParameterNames
        val newUri = this.buildUpon().clearQuery()
        var isSameParamPresent = false
        for (param in params) {
            newUri.appendQueryParameter(param, if (param == key) newValue else getQueryParameter(param))
            if (param == key) { isSameParamPresent = true }
        }
        // A key not already present is appended after all the others, so "x?a=1" with c set to 3
        // gives "x?a=1&c=3".
        if (!isSameParamPresent) { newUri.appendQueryParameter(key, newValue) }
        return newUri.build()
    }

}
