/*
 * Passes an auth result on to resultCallback while rewrapping any error. invoke checks the patch
 * hook and then calls forwardResult. forwardResult hands authInfo through unchanged and replaces a
 * non-null error with a new AwemeAuthException. The new exception has code -9999 and takes the
 * original error's toString() as its message.
 */
package com.bytedance.ttgame.tob.optional.aweme.impl

import com.bytedance.ttgame.tob.optional.aweme.api.callback.AwemeAuthException
import com.bytedance.ttgame.tob.optional.aweme.api.callback.DouYinAuthInfo
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import kotlin.jvm.internal.Lambda

internal class AuthResultForwarder(
    private val resultCallback: (authInfo: DouYinAuthInfo?, error: AwemeAuthException?) -> Unit
) : Lambda<Unit>(2), (DouYinAuthInfo?, AwemeAuthException?) -> Unit {
    override fun invoke(authInfo: DouYinAuthInfo?, error: AwemeAuthException?) {
        if (PatchProxy.proxy(arrayOf<Any?>(authInfo, error), this, changeQuickRedirect, false, "43b09fde82aec7f9252b6911d3d953f4")
                != null
        ) {
            return
        }

        forwardResult(authInfo, error)
    }

    fun forwardResult(authInfo: DouYinAuthInfo?, error: AwemeAuthException?) {
        if (PatchProxy.proxy(arrayOf<Any?>(authInfo, error), this, changeQuickRedirect, false, "a4dbf8eb4f248ead82a29bdad5ef9966")
                != null
        ) {
            return
        }

        resultCallback(
            authInfo,
            error?.let {
                AwemeAuthException(-9999, it.toString())
            }
        )
    }

    companion object {
        // Hotfix hook checked before each method body runs
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
