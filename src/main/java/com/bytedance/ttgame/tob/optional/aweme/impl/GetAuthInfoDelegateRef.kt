/*
 * Turns a given IDouYinAuthInfoDelegate into a bound one-argument function that calls its
 * getDouYinAuthInfo with an IGetDouYinAuthCallback. FunctionReferenceImpl stores the delegate as
 * receiver, along with its class, the method name and its JVM signature. invoke passes through the
 * patch hook and then calls invokeGetAuthInfo. invokeGetAuthInfo casts receiver back to the
 * delegate and makes the call.
 */
package com.bytedance.ttgame.tob.optional.aweme.impl

import com.bytedance.ttgame.tob.optional.aweme.api.callback.IDouYinAuthInfoDelegate
import com.bytedance.ttgame.tob.optional.aweme.api.callback.IGetDouYinAuthCallback
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import kotlin.jvm.internal.FunctionReferenceImpl

internal class GetAuthInfoDelegateRef(
    target: IDouYinAuthInfoDelegate
) : FunctionReferenceImpl(
    1,
    target,
    IDouYinAuthInfoDelegate::class.java,
    IDouYinAuthInfoDelegate::getDouYinAuthInfo.name,
    "${IDouYinAuthInfoDelegate::getDouYinAuthInfo.name}(Lcom/bytedance/ttgame/tob/optional/aweme/api/callback/IGetDouYinAuthCallback;)V",
    0
), (IGetDouYinAuthCallback) -> Any?{
    /**
     * The function type declares Any? as its result, and this override returns Unit, which still
     * conforms.
     */
    override fun invoke(p1: IGetDouYinAuthCallback) {
        if (PatchProxy.proxy(arrayOf<Any?>(p1), this, changeQuickRedirect, false, "3ccf2c249c1c9d14b3a5c2d88b82bf24")
                != null
        ) {
            return
        }

        invokeGetAuthInfo(p1)
    }

    fun invokeGetAuthInfo(callback: IGetDouYinAuthCallback) {
        if (PatchProxy.proxy(arrayOf<Any?>(callback), this, changeQuickRedirect, false, "826c5ec90ad89376cee5782a3f54eb73")
                != null
        ) {
            return
        }

        (receiver as IDouYinAuthInfoDelegate).getDouYinAuthInfo(callback)
    }

    companion object {
        // Hotfix hook checked before each method body runs
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
