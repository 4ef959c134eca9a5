/*
 * Answers client-code and access-code requests by forwarding them to the ticket delegate held by
 * TicketDelegateManager, and reports each step through TicketReport. Both methods run in the same
 * order: log, read the delegate, take a start time, report the request, then either fail at once
 * or wait for the delegate's callback. Each outcome reports a result event before the caller's
 * callback runs. A null caller callback still gets its result reported.
 */
package jaldalix.optional.aweme

import com.bytedance.sdk.open.aweme.core.OpenCallback
import com.bytedance.sdk.open.aweme.core.OpenHostTicketService
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.optional.aweme.api.callback.ITicketCallback

class OpenHostTicketServiceImpl : OpenHostTicketService {
    companion object {
        private const val TAG = "OpenHostTicketServiceImpl"
    }

    /**
     * clientKey is only logged here. It is not passed to the delegate.
     */
    override fun requestClientCode(clientKey: String?, openCallback: OpenCallback<String>?) {
        ALogger.i(TAG, "requestClientCode clientKey:$clientKey, callback: $openCallback")
        val codeDelegate = TicketDelegateManager.getInstance().ticketDelegate
        // Start time for the duration that is reported when the delegate answers. It is taken
        // before the request event is sent.
        val requestStart = System.currentTimeMillis()
        TicketReport.reportGetClientCodeRequest()
        // Without a delegate the request fails synchronously with CODE_NOT_SET_TICKET_DELEGATE.
        // Its result event passes no duration, so the default 0 is sent.
        if (codeDelegate == null) {
            val errCode = TicketErrorCode.CODE_NOT_SET_TICKET_DELEGATE
            val errMsg = TicketErrorCode.getMessage(errCode)
            TicketReport.reportGetClientCodeResult(false, errCode, errMsg)
            openCallback?.onFail(errCode, errMsg)
        } else {
            codeDelegate.getClientCode(object : ITicketCallback<String> {
                override fun onSuccess(code: String) {
                    ALogger.i(TAG, "getClientCode success")
                    // Elapsed milliseconds: for example, a start at 1000 and an answer at 1250
                    // give 250.
                    val duration = System.currentTimeMillis() - requestStart
                    TicketReport.reportGetClientCodeResult(true, 0, "", duration)
                    openCallback?.onSuccess(code)
                }

                override fun onFail(errCode: Int, errMsg: String) {
                    ALogger.i(TAG, "getClientCode fail: $errCode, errMsg:$errMsg")
                    val duration = System.currentTimeMillis() - requestStart
                    TicketReport.reportGetClientCodeResult(false, errCode, errMsg, duration)
                    openCallback?.onFail(errCode, errMsg)
                }
            })
        }
    }

    /**
     * Works like requestClientCode, but uses the access-code delegate call and the access-code
     * events. clientKey and openId are only logged and are not passed to getAccessCode.
     */
    override fun requestAccessCode(clientKey: String?, openId: String?, openCallback: OpenCallback<String>?) {
        ALogger.i(TAG, "requestAccessCode clientKey:$clientKey, openId:$openId,callback: $openCallback")
        val codeDelegate = TicketDelegateManager.getInstance().ticketDelegate
        val requestStart = System.currentTimeMillis()
        TicketReport.reportGetAccessCodeRequest()
        if (codeDelegate == null) {
            val errCode = TicketErrorCode.CODE_NOT_SET_TICKET_DELEGATE
            val errMsg = TicketErrorCode.getMessage(errCode)
            TicketReport.reportGetAccessCodeResult(false, errCode, errMsg)
            openCallback?.onFail(errCode, errMsg)
        } else {
            codeDelegate.getAccessCode(object : ITicketCallback<String> {
                override fun onSuccess(code: String) {
                    ALogger.i(TAG, "getAccessCode success")
                    val duration = System.currentTimeMillis() - requestStart
                    TicketReport.reportGetAccessCodeResult(true, 0, "", duration)
                    openCallback?.onSuccess(code)
                }

                override fun onFail(errCode: Int, errMsg: String) {
                    ALogger.i(TAG, "getAccessCode fail: $errCode, errMsg:$errMsg")
                    val duration = System.currentTimeMillis() - requestStart
                    TicketReport.reportGetAccessCodeResult(false, errCode, errMsg, duration)
                    openCallback?.onFail(errCode, errMsg)
                }
            })
        }
    }
}
