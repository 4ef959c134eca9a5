/*
 * Adapter that forwards onUpdate to an optional RemoteConfigListener, either directly on the
 * calling thread or, when callbackOnMain is true, by posting to the main Looper. A null inner
 * listener turns every notification into a no-op.
 */
package jaldalix.common.host

import android.os.Handler
import android.os.Looper
import com.bytedance.ttgame.library.luffy.core.RemoteConfigListener
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class RemoteConfigListenerWrapper(@JvmField val listener: RemoteConfigListener?, private val callbackOnMain: Boolean): RemoteConfigListener {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }


    override fun onUpdate() {
        if (PatchProxy.proxy(arrayOf(), this, RemoteConfigListenerWrapper.changeQuickRedirect, false, "0767538cf4c4f3cead0b780209d1ad18") != null) {
            return
        }
        if (callbackOnMain) {
            // A new Handler on the main Looper is created per call, so delivery happens
            // asynchronously after onUpdate has returned; the posted Runnable has its own
            // PatchProxy hook.
            Handler(Looper.getMainLooper()).post(Runnable {
                if (PatchProxy.proxy(arrayOf(), this@RemoteConfigListenerWrapper, RemoteConfigListenerWrapper.Companion.changeQuickRedirect, false,
                                "58a1815f1b3378a625c3446154709c5c"
                            ) != null
                ) {
                    return@Runnable
                }
                listener?.onUpdate()
            })
        } else {
            listener?.onUpdate()
        }
    }
}
