/*
 * Implements IAwemeService as an optional service whose work is delegated to the
 * AwemeServiceManager singleton. onPrepare asks the manager to initialise the client key, and
 * onInit asks it to initialise the DouYin SDK. The three-argument authorize reads the client key
 * from the manager and calls the four-argument overload. That overload checks the Aweme auth
 * switch from ICoreDataService before handing off. Every method first offers the call to the
 * Robust patch hook and skips its own body when the hook returns a result.
 */
package com.bytedance.ttgame.tob.optional.aweme.impl

import android.app.Activity
import android.content.Context

import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService
import com.bytedance.ttgame.tob.common.host.base.api.service.AbsOptionalService
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import com.bytedance.ttgame.tob.optional.aweme.api.IAwemeService
import com.bytedance.ttgame.tob.optional.aweme.api.callback.AwemeAuthCallback
import com.bytedance.ttgame.tob.optional.aweme.api.callback.IDouYinAuthInfoDelegate
import com.bytedance.ttgame.tob.optional.aweme.api.responce.AuthResponse
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

import jaldalix.optional.aweme.AwemeAuthReporter
import jaldalix.optional.aweme.AwemeServiceManager

class AwemeService : AbsOptionalService(), IAwemeService {

    override fun onPrepare(context: Context) {
        if (PatchProxy.proxy(arrayOf<Any?>(context), this, changeQuickRedirect, false, "a064a7e4a54895477be09f8b0f935002")
                != null
        ) {
            return
        }

        super.onPrepare(context)
        AwemeServiceManager.getInstance().initClientKey()
    }

    override fun onInit(context: Context) {
        if (PatchProxy.proxy(arrayOf<Any?>(context), this, changeQuickRedirect, false, "226eff4f16d2a3ad4a4a464bdbeca7e3")
                != null
        ) {
            return
        }

        super.onInit(context)
        AwemeServiceManager.getInstance().initDouYinSdk()
    }

    override fun authorize(
        activity: Activity,
        scope: String,
        awemeAuthCallback: AwemeAuthCallback
    ): Int {
        // A non-null PatchProxyResult means a patch took the call, and its result, cast to Int, is
        // returned in place of the body's value.
        val result: PatchProxyResult? = PatchProxy.proxy(
            arrayOf<Any?>(activity, scope, awemeAuthCallback),
            this,
            changeQuickRedirect,
            false,
            "652f8845e7d991eeba6a89d9045c1a02"
        )
        if (result != null) {
            return result.result as Int
        }

        ALogger.i(TAG, "authorize $activity $scope $awemeAuthCallback")
        // Reads the client key from AwemeServiceManager and reuses the four-argument overload, so
        // both entry points share the switch check below.
        val clientKey: String = AwemeServiceManager.getInstance().getClientKey()
        return authorize(activity, scope, awemeAuthCallback, clientKey)
    }

    override fun authorize(
        activity: Activity,
        scope: String,
        awemeAuthCallback: AwemeAuthCallback,
        clientKey: String
    ): Int {
        val result: PatchProxyResult? = PatchProxy.proxy(
            arrayOf<Any?>(activity, scope, awemeAuthCallback, clientKey),
            this,
            changeQuickRedirect,
            false,
            "3ff8122e1d7889774e8b8390b43e5f7c"
        )
        if (result != null) {
            return result.result as Int
        }

        ALogger.i(TAG.toString(), "authorize $activity $scope $awemeAuthCallback $clientKey")
        // When the core data service reports the switch off, the request never reaches the
        // manager. Code 1 and the message 功能被禁用 (feature disabled) are reported, the callback gets
        // an AuthResponse with that code and message, and 1 is returned.
        if (!ServiceManager.getService(ICoreDataService::class.java).getAwemeAuthSwitch()) {
            AwemeAuthReporter.reportAuthResult(1, "功能被禁用")
            awemeAuthCallback.onResponse(AuthResponse(1, "功能被禁用", "", ""))
            return 1
        }
        // Otherwise both the return value and the callback's response come from
        // AwemeServiceManager.authorize.
        return AwemeServiceManager.getInstance()
            .authorize(activity, scope, awemeAuthCallback, clientKey)
    }

    override fun setDouYinAuthInfoDelegate(douYinAuthInfoDelegate: IDouYinAuthInfoDelegate) {
        if (PatchProxy.proxy(arrayOf<Any?>(douYinAuthInfoDelegate),
                this,
                changeQuickRedirect,
                false,
                "03da7002b371a3ccb59bc63a8696efad")
                != null
        ) {
            return
        }

        ALogger.i(TAG.toString(), "injectAwemeAuthInfoDelegate call")
        // Only the manager keeps the delegate; this service holds no state of its own besides the
        // patch hook.
        AwemeServiceManager.getInstance().setDouYinAuthInfoDelegate(douYinAuthInfoDelegate)
    }

    override fun clearDouYinAuthInfo() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, "1b95f9bdaa81d8d11a1fffabfd7393f5")
                != null
        ) {
            return
        }

        ALogger.i(TAG.toString(), "clearAwemeAuthInfo call")
        // Clearing is likewise left entirely to AwemeServiceManager.
        AwemeServiceManager.getInstance().clearDouYinAuthInfo()
    }

    companion object {
        // Hotfix hook checked before each method body runs
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
        /**
         * Log tag used by every ALogger call in this class.
         */
        private const val TAG = "AwemeService"
    }
}
