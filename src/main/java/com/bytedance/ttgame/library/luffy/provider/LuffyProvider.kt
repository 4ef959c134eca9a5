/*
 * Provides a ContentProvider whose only real behavior is answering call("request") with whether
 * RemoteConfigManager has finished initializing, so callers can read that state through a Bundle.
 * Every override first passes its arguments to PatchProxy and returns any non-null proxied result
 * unchanged. Without a proxied result, delete and update report zero rows, getType, insert and
 * query return null, and onCreate logs and returns false.
 */
package com.bytedance.ttgame.library.luffy.provider

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import jaldalix.common.host.LogFacade
import jaldalix.common.host.RemoteConfigManager

class LuffyProvider : ContentProvider() {

    companion object {

        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    private val TAG = "LuffyProvider"

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
     		// Every override starts this way: its arguments go to PatchProxy in declared order,
     		// and a non-null result replaces the rest of the method body.
     		val proxyResult: PatchProxyResult? = PatchProxy.proxy(arrayOf<Any?>(uri, selection, selectionArgs), this, changeQuickRedirect, false, "ebe1b684752db1810c80a2ce27ddbf06")
     		if (proxyResult != null) {
     			return proxyResult.result as Int
     		}
        // Without a proxied result nothing is deleted, so zero rows are reported.
        return 0
    }

    override fun getType(uri: Uri): String? {
     		val proxyResult: PatchProxyResult? = PatchProxy.proxy(arrayOf<Any?>(uri), this, changeQuickRedirect, false, "6a7fb8d673326e539739caf36eb70102")
     		if (proxyResult != null) {
     			return proxyResult.result as String?
     		}
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
     		val proxyResult: PatchProxyResult? = PatchProxy.proxy(arrayOf<Any?>(uri, values), this, changeQuickRedirect, false, "432c02f52e15b499b94c39d02c05ed01")
     		if (proxyResult != null) {
     			return proxyResult.result as Uri?
     		}
        return null
    }

    override fun onCreate(): Boolean {
     		val proxyResult: PatchProxyResult? = PatchProxy.proxy(emptyArray<Any?>(), this, changeQuickRedirect, false, "c2aaa335e6a8656acbc4729210f1d17b")
     		if (proxyResult != null) {
     			return proxyResult.result as Boolean
     		}
        LogFacade.logDebug(TAG, "onCreate")
        // Only logs the creation; no resources are opened here, and false is returned.
        return false
    }

    override fun query(uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?): Cursor? {
     		val proxyResult: PatchProxyResult? = PatchProxy.proxy(arrayOf<Any?>(uri, projection, selection, selectionArgs, sortOrder), this, changeQuickRedirect, false, "6fbcd597a911795df4163159bacd91bd")
     		if (proxyResult != null) {
     			return proxyResult.result as Cursor?
     		}
        return null
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?
    ): Int {
     		val proxyResult: PatchProxyResult? = PatchProxy.proxy(arrayOf<Any?>(uri, values, selection, selectionArgs), this, changeQuickRedirect, false, "ce663d3282d7ae9b63301aab0b75d30f")
     		if (proxyResult != null) {
     			return proxyResult.result as Int
     		}
        return 0
    }

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
     		val proxyResult: PatchProxyResult? = PatchProxy.proxy(arrayOf<Any?>(method, arg, extras), this, changeQuickRedirect, false, "7be907a74bdf3fef3bdb4eca07441a79")
     		if (proxyResult != null) {
     			return proxyResult.result as Bundle?
     		}

        // Any Throwable raised while building the answer is caught and logged, and control then
        // falls through to the base call.
        try {
            if ("request" == method) {
                val result = Bundle()
                // The flag is read at call time and stored under the "result" key, so repeated
                // calls can return false and then true as initialization proceeds.
                result.putBoolean("result", RemoteConfigManager.initialized.get())
                return result
            }
        } catch (t: Throwable) {
            LogFacade.logError(TAG, "fail to call $method, $t")
        }

        // Any method name other than "request", or a failure while answering it, is handed to the
        // base ContentProvider.call.
        return super.call(method, arg, extras)
    }
}
