/*
 * Declares the inner service that hands callers a Douyin access token and open ID, either as
 * currently held or after an explicit refresh, optionally for given scopes. Results come through
 * callbacks carrying either the info or an AwemeAuthException, while the deprecated variants pass
 * a single value. It also exposes a synchronous read, a verified exchange tied to an Activity, the
 * ticket and auth-info delegates, and listeners told when auth info is cleared.
 */
package com.bytedance.ttgame.tob.optional.aweme.api

import android.app.Activity
import com.bytedance.ttgame.tob.framework.service.annotation.IService
import com.bytedance.ttgame.tob.optional.aweme.api.callback.AwemeAuthCallback
import com.bytedance.ttgame.tob.optional.aweme.api.callback.AwemeAuthException
import com.bytedance.ttgame.tob.optional.aweme.api.callback.DouYinAuthInfo
import com.bytedance.ttgame.tob.optional.aweme.api.callback.IAuthInfoClearListener
import com.bytedance.ttgame.tob.optional.aweme.api.callback.IDouYinAuthInfoDelegate
import com.bytedance.ttgame.tob.optional.aweme.api.ticket.ITicketDelegate

interface IAwemeAuthInnerService : IService {
    /**
     * 正确的抖音授权信息获取方式，支持原子组合的openId与token
     */
    fun runWithDouYinAuthInfo(block: (douYinAuthInfo: DouYinAuthInfo?, error: AwemeAuthException?) -> Unit)

    /**
     * 正确的抖音授权信息获取方式，支持原子组合的openId与token
     */
    fun runWithDouYinAuthInfo(scopes: List<String>, block: (douYinAuthInfo: DouYinAuthInfo?, error: AwemeAuthException?) -> Unit)

    /**
     * 主动请求更新抖音授权信息，获取成功后使用该信息
     */
    fun runWithUpdateDouYinAuthInfo(block: (douYinAuthInfo: DouYinAuthInfo?, error: AwemeAuthException?) -> Unit)

    /**
     * 主动请求更新抖音授权信息，获取成功后使用该信息。支持指定授权的scope
     */
    fun runWithUpdateDouYinAuthInfo(scopes: List<String>, block: (douYinAuthInfo: DouYinAuthInfo?, error: AwemeAuthException?) -> Unit)

    /**
     * Synchronous counterpart of runWithDouYinAuthInfo; the result is nullable.
     */
    fun getDouYinAuthInfoSync(): DouYinAuthInfo?

    @Deprecated("replace with runWithUpdateDouYinAuthInfo")
    fun runWithUpdateDouYinAuthInfo(block: (douYinAuthInfo: DouYinAuthInfo?) -> Unit)

    /**
     * 获取抖音OpenId，返回空说明没有获取成功
     */
    @Deprecated("replace with runWithDouYinAuthInfo")
    fun runWithCpDouYinOpenId(block: (openId: String?) -> Unit)

    /**
     * 获取抖音Token，返回空说明没有获取成功
     */
    @Deprecated("replace with runWithDouYinAuthInfo")
    fun runWithCpDouYinAccessToken(block: (token: String?) -> Unit)

    /**
     * Reports its outcome through awemeAuthCallback rather than a return value.
     */
    fun verifiedExchange(activity: Activity, clientKey: String, clientAccessToken: String, awemeAuthCallback: AwemeAuthCallback)

    /**
     * Nullable, so callers must handle the case where no ticket delegate is available.
     */
    fun getTicketDelegate(): ITicketDelegate?

    fun getCpSetAuthDelegate(): IDouYinAuthInfoDelegate?

    fun addAuthClearListener(listener: IAuthInfoClearListener)

    fun removeAuthClearListener(listener: IAuthInfoClearListener)
}
