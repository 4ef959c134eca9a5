/*
 * Gets the Douyin access token and openId for callers. It first checks the copy cached in
 * AwemeServiceManager, and otherwise asks the delegate registered there. The outcome goes to a
 * callback on the main thread. Fetches go through handleAuth, which clears the cache and runs the
 * delegate call on the disk I/O executor; they come back through createAuthCallback, which
 * validates the result, stores it and posts the outcome via runOnUiThread. The cache in
 * AwemeServiceManager is the state every auth path shares, and the single-value wrappers reduce
 * the (info, exception) outcome to one argument.
 */
package com.bytedance.ttgame.tob.optional.aweme.impl

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.common.host.framework.network.AppExecutors
import com.bytedance.ttgame.tob.optional.aweme.api.IAwemeAuthInnerService
import com.bytedance.ttgame.tob.optional.aweme.api.callback.AwemeAuthCallback
import com.bytedance.ttgame.tob.optional.aweme.api.callback.AwemeAuthException
import com.bytedance.ttgame.tob.optional.aweme.api.callback.DouYinAuthInfo
import com.bytedance.ttgame.tob.optional.aweme.api.callback.IAuthInfoClearListener
import com.bytedance.ttgame.tob.optional.aweme.api.callback.IDouYinAuthInfoDelegate
import com.bytedance.ttgame.tob.optional.aweme.api.callback.IGetDouYinAuthCallback
import com.bytedance.ttgame.tob.optional.aweme.api.ticket.ITicketDelegate
import jaldalix.optional.aweme.AwemeScopeManager
import jaldalix.optional.aweme.AwemeServiceManager
import jaldalix.optional.aweme.TicketDelegateManager

internal class AwemeAuthInnerService : IAwemeAuthInnerService {

    companion object {
        private const val TAG = "AwemeAuthInnerService"
    }

    /**
     * Bound to the main looper, so anything posted here runs on the UI thread no matter which
     * thread created this object.
     */
    private val uiHandler = Handler(Looper.getMainLooper())

    private fun isUiThread(): Boolean {
        return Looper.getMainLooper() == Looper.myLooper()
    }

    private fun getUiHandler(): Handler {
        return uiHandler
    }

    /**
     * With delay 0 on the main thread, block runs inline before this returns, so a caller cannot
     * assume the callback happens after its own next statement. From any other thread, or with a
     * positive delay, block is queued on the main looper instead.
     */
    private fun runOnUiThread(delay: Long = 0, block: () -> Unit) {
        if (delay > 0) {
            getUiHandler().postDelayed({
                block()
            }, delay)
        } else {
            if (isUiThread()) {
                block()
            } else {
                getUiHandler().post {
                    block()
                }
            }
        }
    }

    override fun getCpSetAuthDelegate(): IDouYinAuthInfoDelegate? {
        return AwemeServiceManager.getInstance().getAuthInfoDelegate()
    }

    /**
     * Returns whatever the cache holds, read as two separate calls, and never triggers a delegate
     * fetch.
     */
    override fun getDouYinAuthInfoSync(): DouYinAuthInfo {
        val cpDouYinAccessToken = AwemeServiceManager.getInstance().getDouYinAccessToken()
        val cpDouYinOpenId = AwemeServiceManager.getInstance().getDouYinOpenId()
        // The token itself is masked so it never reaches the log
        ALogger.i(
            TAG,
            "getDouYinAuthInfoSync cpDouYinAccessToken=${if (cpDouYinAccessToken.isNullOrEmpty()) "" else "***"}, cpDouYinOpenId=$cpDouYinOpenId"
        )
        return DouYinAuthInfo(cpDouYinAccessToken, cpDouYinOpenId)
    }

    private fun handleAuth(
        action: (cb: IGetDouYinAuthCallback) -> Unit,
        block: (info: DouYinAuthInfo?, exception: AwemeAuthException?) -> Unit
    ) {
        // Clearing before the fetch means that, until the delegate reports back, anyone reading
        // the cache finds no info.
        AwemeServiceManager.getInstance().clearAwemeAuthInfo()
        // Only the delegate call runs on the executor; the callback it receives moves results back
        // to the UI thread itself.
        AppExecutors.getInstance().diskIO().execute {
            action(createAuthCallback(block))
        }
    }

    /**
     * Every delegate result, success or failure, reaches cr on the main thread through
     * runOnUiThread.
     */
    private fun createAuthCallback(cr: (info: DouYinAuthInfo?, exception: AwemeAuthException?) -> Unit): IGetDouYinAuthCallback {
        return object : IGetDouYinAuthCallback {
            override fun onSuccess(douYinAuthInfo: DouYinAuthInfo) {
                runOnUiThread {
                    ALogger.i(
                        TAG,
                        "runWithCpDouYinOpenId $douYinAuthInfo"
                    )
                    // Cleared again so that an incomplete result leaves nothing stale behind; the
                    // cache is refilled only in the valid branch below.
                    AwemeServiceManager.getInstance().clearAwemeAuthInfo()
                    // Both fields must be non-blank. For example, a token with an empty openId is
                    // rejected with code -10002, and nothing is cached.
                    if (douYinAuthInfo.douYinAccessToken.isNotBlank() && douYinAuthInfo.douYinOpenId.isNotBlank()) {
                        AwemeServiceManager.getInstance()
                            .setDouYinAuthInfo(douYinAuthInfo)
                        cr(douYinAuthInfo, null)
                    } else {
                        cr(
                            null,
                            AwemeAuthException(-10002, "douYinAccessToken/douYinOpenId为空")
                        )
                    }
                }

            }

            override fun onFailed(errorCode: Int, errorMsg: String) {
                runOnUiThread {
                    ALogger.i(
                        TAG,
                        "AuthCallback errorCode=$errorCode errorMsg=$errorMsg"
                    )
                    AwemeServiceManager.getInstance().clearAwemeAuthInfo()
                    // The delegate's errorCode is passed through unchanged, and the suffix marks
                    // the message as coming from the delegate callback.
                    cr(
                        null,
                        AwemeAuthException(
                            errorCode,
                            errorMsg + " -> form IGetDouYinAuthCallback"
                        )
                    )
                }
            }
        }
    }

    /**
     * On failure block is still invoked, but with an empty string instead of null, and the
     * exception is only logged.
     */
    override fun runWithCpDouYinAccessToken(block: (cpDouYinAccessToken: String?) -> Unit) {
        runWithDouYinAuthInfo { info, e ->
            if (info != null) {
                block(info.douYinAccessToken)
            } else {
                ALogger.e(TAG, "runWithCpDouYinAccessToken error: $e")
                block("")
            }
        }
    }

    override fun runWithCpDouYinOpenId(block: (cpDouYinOpenId: String?) -> Unit) {
        runWithDouYinAuthInfo { info, e ->
            if (info != null) {
                block(info.douYinOpenId)
            } else {
                ALogger.e(TAG, "runWithCpDouYinOpenId error: $e")
                block("")
            }
        }
    }

    /**
     * Unlike the token and openId wrappers, block is never called on failure; the error is only
     * logged. The two-parameter lambda selects the overload that takes an exception.
     */
    override fun runWithUpdateDouYinAuthInfo(block: (info: DouYinAuthInfo?) -> Unit) {
        return runWithUpdateDouYinAuthInfo { info, e ->
            if (info != null) {
                block(info)
            } else {
                ALogger.e(TAG, "runWithUpdateDouYinAuthInfo error: $e")
            }
        }
    }

    /**
     * Cached info wins. Only an empty cache leads to a delegate fetch, and if no delegate is set
     * the result is code -10001 with no fetch at all.
     */
    override fun runWithDouYinAuthInfo(block: (info: DouYinAuthInfo?, exception: AwemeAuthException?) -> Unit) {
        val authInfo = AwemeServiceManager.getInstance().getDouYinAuthInfo()
        if (authInfo == null) {
            val authInfoDelegate = AwemeServiceManager.getInstance().getAuthInfoDelegate()
            if (authInfoDelegate == null) {
                runOnUiThread {
                    block(null, AwemeAuthException(-10001, "IDouYinAuthInfoDelegate is not set"))
                }
            } else {
                handleAuth(
                    action = { cb -> authInfoDelegate.getDouYinAuthInfo(cb) },
                    block = { info, e -> block(info, e) }
                )
            }
        } else {
            runOnUiThread {
                block(authInfo, null)
            }
        }
    }

    /**
     * Always calls the delegate's update method, ignoring any cached info, which handleAuth clears
     * before the call.
     */
    override fun runWithUpdateDouYinAuthInfo(block: (info: DouYinAuthInfo?, exception: AwemeAuthException?) -> Unit) {
        val authInfoDelegate = AwemeServiceManager.getInstance().getAuthInfoDelegate()
        if (authInfoDelegate == null) {
            runOnUiThread {
                block(null, AwemeAuthException(-10001, "IDouYinAuthInfoDelegate is not set"))
            }
        } else {
            handleAuth(action = { cb -> authInfoDelegate.updateDouYinAuthInfo(cb) }, block = { info, e -> block(info, e) })
        }
    }

    override fun runWithDouYinAuthInfo(
        scopes: List<String>,
        block: (info: DouYinAuthInfo?, exception: AwemeAuthException?) -> Unit
    ) {
        // Scopes are registered with AwemeScopeManager first. If cached info exists, it is still
        // returned as is, without a new fetch.
        AwemeScopeManager.addScopes(scopes)
        runWithDouYinAuthInfo(block)
    }

    override fun runWithUpdateDouYinAuthInfo(
        scopes: List<String>,
        block: (info: DouYinAuthInfo?, exception: AwemeAuthException?) -> Unit
    ) {
        // Scopes are registered first, and then a delegate refresh is forced, whether or not
        // cached info exists.
        AwemeScopeManager.addScopes(scopes)
        runWithUpdateDouYinAuthInfo(block)
    }

    override fun addAuthClearListener(listener: IAuthInfoClearListener) {
        AwemeServiceManager.getInstance().addAuthClearListener(listener)
    }

    override fun removeAuthClearListener(listener: IAuthInfoClearListener) {
        AwemeServiceManager.getInstance().removeAuthClearListener(listener)
    }

    /**
     * Forwards unchanged, so this class neither switches threads nor touches the cache for the
     * exchange result.
     */
    override fun verifiedExchange(activity: Activity,
                                  clientKey: String, clientAccessToken: String,
                                  awemeAuthCallback: AwemeAuthCallback
    ) {
        AwemeServiceManager.getInstance().verifiedExchange(activity, clientKey, clientAccessToken, awemeAuthCallback)
    }

    override fun getTicketDelegate(): ITicketDelegate {
        return TicketDelegateManager.getInstance().getTicketDelegate()
    }
}
