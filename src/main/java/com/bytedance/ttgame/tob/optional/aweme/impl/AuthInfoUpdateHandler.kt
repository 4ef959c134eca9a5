/*
 * Adapts a two-argument auth result, info plus error, into a one-argument consumer of
 * DouYinAuthInfo. invoke first lets the Robust PatchProxy hook take the call. If the hook returns
 * nothing, invoke delegates to handleAuthInfo, which logs both inputs and hands valueCallback a
 * non-null info. The error is only logged and never reaches valueCallback.
 */
package com.bytedance.ttgame.tob.optional.aweme.impl

import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.optional.aweme.api.callback.AwemeAuthException
import com.bytedance.ttgame.tob.optional.aweme.api.callback.DouYinAuthInfo
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import kotlin.jvm.internal.Lambda

/**
 * Lambda<Unit>(2) records arity 2, matching the two parameters of invoke.
 */
internal class AuthInfoUpdateHandler(
    private val valueCallback: (DouYinAuthInfo) -> Unit
) : Lambda<Unit>(2), (DouYinAuthInfo?, AwemeAuthException?) -> Unit {
    override fun invoke(authInfo: DouYinAuthInfo?, error: AwemeAuthException?) {
        if (PatchProxy.proxy(arrayOf<Any?>(authInfo, error), this, changeQuickRedirect, false, "4e653f23687ef5076328bca225d83ead")
                != null
        ) {
            return
        }

        handleAuthInfo(authInfo, error)
    }

    fun handleAuthInfo(authInfo: DouYinAuthInfo?, error: AwemeAuthException?) {
        if (PatchProxy.proxy(arrayOf<Any?>(authInfo, error), this, changeQuickRedirect, false, "9ed116fe0798993d5238ee0caf7f818c")
                != null
        ) {
            return
        }

        ALogger.e(
            "AwemeAuthInnerService",
            "runWithUpdateDouYinAuthInfo douYinAuthInfo:$authInfo error: $error"
        )

        // Missing info is passed on as an empty DouYinAuthInfo
        if (authInfo == null) {
            // Substituting a value keeps valueCallback non-nullable, so it receives an object even
            // when authInfo is null, whatever error came with it.
            valueCallback(
                DouYinAuthInfo("", "")
            )
        } else {
            valueCallback(authInfo)
        }
    }

    companion object {
        // Hotfix hook checked before each method body runs
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
