/*
 * Captures a ready DouYinAuthInfo together with resultCallback, so the success report can be run
 * later as a plain no-argument function. Running it goes through the patch hook in invoke and then
 * reportAuthSuccess. It then delivers the stored info with a null error.
 */
package com.bytedance.ttgame.tob.optional.aweme.impl

import com.bytedance.ttgame.tob.optional.aweme.api.callback.AwemeAuthException
import com.bytedance.ttgame.tob.optional.aweme.api.callback.DouYinAuthInfo
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import kotlin.jvm.internal.Lambda

internal class AuthSuccessAction(
    private val resultCallback: (authInfo: DouYinAuthInfo?, error: AwemeAuthException?) -> Unit,
    private val authInfo: DouYinAuthInfo
) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, "2f3f3c5acd32890122e428a1a70744db")
                != null
        ) {
            return
        }

        reportAuthSuccess()
    }

    fun reportAuthSuccess() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, "2f3f3c5acd32890122e428a1a70744db")
                != null
        ) {
            return
        }

        // Passing null as the error marks this call as a success to resultCallback.
        resultCallback(authInfo, null)
    }

    companion object {
        // Hotfix hook checked before each method body runs
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
