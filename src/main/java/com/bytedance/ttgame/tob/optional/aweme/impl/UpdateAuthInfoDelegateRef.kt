/*
 * Binds an IDouYinAuthInfoDelegate into a one-argument function that asks it to update auth info
 * through updateDouYinAuthInfo. The FunctionReferenceImpl base keeps the delegate as receiver and
 * records arity 1, the interface class, the method name and its JVM signature. That signature
 * takes one IGetDouYinAuthCallback and returns void. Calling invoke passes through the patch hook,
 * then invokeUpdateAuthInfo casts receiver back and forwards the callback.
 */
package com.bytedance.ttgame.tob.optional.aweme.impl

import com.bytedance.ttgame.tob.optional.aweme.api.callback.IDouYinAuthInfoDelegate
import com.bytedance.ttgame.tob.optional.aweme.api.callback.IGetDouYinAuthCallback
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import kotlin.jvm.internal.FunctionReferenceImpl

internal class UpdateAuthInfoDelegateRef(
    target: IDouYinAuthInfoDelegate
) : FunctionReferenceImpl(
    1,
    target,
    IDouYinAuthInfoDelegate::class.java,
    IDouYinAuthInfoDelegate::updateDouYinAuthInfo.name,
    "${IDouYinAuthInfoDelegate::updateDouYinAuthInfo.name}(Lcom/bytedance/ttgame/tob/optional/aweme/api/callback/IGetDouYinAuthCallback;)V",
    0
), (IGetDouYinAuthCallback) -> Any? {
    override fun invoke(p1: IGetDouYinAuthCallback) {
        if (PatchProxy.proxy(arrayOf<Any?>(p1), this, changeQuickRedirect, false, "569b954f3de73758914e150c977a4977")
                != null
        ) {
            return
        }

        invokeUpdateAuthInfo(p1)
    }

    /**
     * The cast holds because receiver is the target passed to the constructor.
     */
    fun invokeUpdateAuthInfo(callback: IGetDouYinAuthCallback) {
        if (PatchProxy.proxy(arrayOf<Any?>(callback), this, changeQuickRedirect, false, "7a74c6f02cf9936fa810c4dfb26fca32")
                != null
        ) {
            return
        }

        (receiver as IDouYinAuthInfoDelegate).updateDouYinAuthInfo(callback)
    }

    companion object {
        // Hotfix hook checked before each method body runs
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
