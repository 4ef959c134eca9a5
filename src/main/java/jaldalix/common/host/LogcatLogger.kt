/*
 * Implements LuffyLogger by writing each message to Android's Log at the level its method matches:
 * d, e, w and v go to debug, error, warn and verbose.
 */
package jaldalix.common.host

import android.util.Log
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class LogcatLogger : LuffyLogger {
    companion object {
        /**
         * Held in the companion, so one redirect value is shared by all instances; a non-null
         * proxy result skips the Log call.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun d(content: String) {
        if (PatchProxy.proxy(arrayOf<Any?>(content), this, changeQuickRedirect, false, "87322220faa86680631e6a0c53643c91") != null) {
            return
        }
        // Every level uses the fixed tag "Luffy", so filtering logcat by that tag shows all four.
        Log.d("Luffy", content)
    }

    override fun e(content: String) {
        if (PatchProxy.proxy(arrayOf<Any?>(content), this, changeQuickRedirect, false, "7ade0a78717abfa11ccb4499c8df1af3") != null) {
            return
        }
        Log.e("Luffy", content)
    }

    override fun w(content: String) {
        if (PatchProxy.proxy(arrayOf<Any?>(content), this, changeQuickRedirect, false, "833a78052cc097e74abe300277451132") != null) {
            return
        }
        Log.w("Luffy", content)
    }

    override fun v(content: String) {
        if (PatchProxy.proxy(arrayOf<Any?>(content), this, changeQuickRedirect, false, "bd023483a2321850c186c43f0b0e167c") != null) {
            return
        }
        Log.v("Luffy", content)
    }
}
