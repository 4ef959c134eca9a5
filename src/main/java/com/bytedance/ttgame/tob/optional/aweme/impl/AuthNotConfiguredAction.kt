/*
 * Defines a no-argument action that reports to resultCallback that no auth-info delegate has been
 * set. It passes null info plus an AwemeAuthException with code -10001, whose message asks for
 * IAwemeService.setDouYinAuthInfoDelegate(...) to be called first. invoke consults the patch hook,
 * then calls reportNotConfigured, which consults it again before firing the callback.
 */
package com.bytedance.ttgame.tob.optional.aweme.impl

import com.bytedance.ttgame.tob.optional.aweme.api.callback.AwemeAuthException
import com.bytedance.ttgame.tob.optional.aweme.api.callback.DouYinAuthInfo
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import kotlin.jvm.internal.Lambda

internal class AuthNotConfiguredAction(
    private val resultCallback: (authInfo: DouYinAuthInfo?, error: AwemeAuthException?) -> Unit
) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, "022d3872d2ba2f0b2d8205f4efe8f7a5")
                != null
        ) {
            return
        }

        reportNotConfigured()
    }

    fun reportNotConfigured() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, "022d3872d2ba2f0b2d8205f4efe8f7a5")
                != null
        ) {
            return
        }

        // The info slot is always null here, so receivers must read the error to learn why the
        // request did not succeed.
        resultCallback(
            null,
            AwemeAuthException(
                -10001,
                "先设置IAwemeService.setDouYinAuthInfoDelegate(...)"
            )
        )
    }

    companion object {
        // Hotfix hook checked before each method body runs
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
