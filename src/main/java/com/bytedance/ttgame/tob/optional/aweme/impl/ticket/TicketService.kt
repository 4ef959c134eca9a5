/*
 * Wraps the Douyin open SDK ticket API so callers can refresh, read and remove per-user access
 * tickets and app-level client tickets, reporting each outcome through TicketReport. onPrepare
 * reads the client key from the core config, and every other method checks that key or passes it
 * to the SDK. The asynchronous refreshes run a shared precheck and re-initialise
 * DouYinOpenApiFactory with the key. They then hand the SDK a private callback that times the
 * call, maps SDK error codes to service codes and forwards the result to the caller's
 * ITicketCallback. The synchronous getters and removers call the SDK directly and return early on
 * a missing key or openId.
 */
package com.bytedance.ttgame.tob.optional.aweme.impl.ticket

import android.content.Context
import com.bytedance.sdk.open.aweme.core.OpenCallback
import com.bytedance.sdk.open.aweme.openticket.api.DouYinTicketApi
import com.bytedance.sdk.open.aweme.openticket.openmodel.AccessTicketData
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory
import com.bytedance.sdk.open.douyin.DouYinOpenConfig
import com.bytedance.ttgame.tob.common.host.api.GBCommonSDK
import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService
import com.bytedance.ttgame.tob.common.host.base.api.service.AbsOptionalService
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import com.bytedance.ttgame.tob.optional.aweme.api.callback.ITicketCallback
import com.bytedance.ttgame.tob.optional.aweme.api.data.TicketEntity
import com.bytedance.ttgame.tob.optional.aweme.api.ticket.ITicketDelegate
import com.bytedance.ttgame.tob.optional.aweme.api.ticket.ITicketService
import jaldalix.optional.aweme.TicketReport
import jaldalix.optional.aweme.TicketDelegateManager
import jaldalix.optional.aweme.TicketErrorCode
import jaldalix.optional.aweme.TicketConverter

class TicketService : AbsOptionalService(), ITicketService {

  /**
   * Stays null until onPrepare finds DY_KEY. While it is null or blank, the precheck fails with
   * -2003 and the client-ticket and remove methods return early.
   */
  private var configClientKey: String? = null

  override fun onPrepare(context: Context) {
    super.onPrepare(context)

    ALogger.i(TAG, "onPrepare!")

    val config = ServiceManager.getService(ICoreDataService::class.java).getConfig()
    // A null clientKey object is skipped. If the object has no DY_KEY entry, the field keeps its
    // current value.
    config.clientKey?.let {
      if (it.has(DY_KEY)) {
        configClientKey = it.get(DY_KEY).asString
      }
    }

    ALogger.i(TAG, "init clientKey: ${configClientKey}")
  }

  override fun setTicketDelegate(delegate: ITicketDelegate?) {
    ALogger.i(TAG, "setTicketDelegate ${delegate}")
    // The delegate, null included, is stored on the shared TicketDelegateManager instance, not on
    // this service.
    TicketDelegateManager.getInstance().setTicketDelegate(delegate)
  }

  override fun tryUpdateAccessTicket(
      openId: String?,
      callback: ITicketCallback<TicketEntity>?
  ) {
    ALogger.i(TAG, "updateAccessTicket openId: ${openId} clientKey:${configClientKey}")

    // The request is reported before any check, so calls that fail the precheck still count as
    // requests.
    TicketReport.reportTryUpdateAccessTicketRequest()

    // The start time is taken before the checks and handed to the callback, so the reported cost
    // covers the whole SDK round trip.
    val start = System.currentTimeMillis()
    val constCheckRet: Int = commonCheckErrCode()
    if (constCheckRet != 0) {
      val errMsg: String = TicketErrorCode.getMessage(constCheckRet)
      ALogger.i(TAG, errMsg)
      TicketReport.reportTryUpdateAccessTicketResult(false, constCheckRet, errMsg)
      callback?.onFail(constCheckRet, errMsg)
      return
    }
    // A blank openId such as "  " also fails here with -2004. It is checked only after the SDK and
    // key checks pass.
    if (openId.isNullOrBlank()) {
      ALogger.i(TAG, "openId is null")
      TicketReport.reportTryUpdateAccessTicketResult(false, -2004, "openId is null")
      callback?.onFail(-2004, "openId is null")
      return
    }

    // The factory is re-initialised with the configured key before each asynchronous SDK call.
    updateOpenSdkClientKey()

    // If no API is returned, nothing is sent and the callback gets neither onSuccess nor onFail.
    getTicketApi()?.tryUpdateAccessTicket(
        configClientKey,
        openId,
        TicketAccessCallback(start, this, callback)
    )
  }

  /**
   * This call is synchronous and does not re-initialise the factory. It returns null when the
   * precheck or the openId check fails.
   */
  override fun getAccessTicket(openId: String?): TicketEntity? {
    ALogger.i(TAG, "getAccessTicket openId: ${openId} clientKey:${configClientKey}")

    val constCheckRet: Int = commonCheckErrCode()
    if (constCheckRet != 0) {
      val errMsg: String = TicketErrorCode.getMessage(constCheckRet)
      ALogger.i(TAG, errMsg)
      TicketReport.reportGetAccessTicket(false)
      return null
    }
    if (openId.isNullOrBlank()) {
      ALogger.i(TAG, "openId is null")
      TicketReport.reportGetAccessTicket(false)
      return null
    }

    // A missing API or missing ticket gives null data. That null is still logged, reported as
    // success and passed to TicketConverter.convert.
    val accessTicketData = getTicketApi()?.getAccessTicket(configClientKey, openId)
    ALogger.i(
        TAG,
        "getAccessTicket success openId:${accessTicketData?.openId}, ticket:${maskTicket(accessTicketData?.ticket)}"
    )
    TicketReport.reportGetAccessTicket(true)
    return TicketConverter.convert(accessTicketData)
  }

  override fun removeAccessTicket(openId: String?) {
    ALogger.i(TAG, "removeAccessTicket openId: ${openId} clientKey:${configClientKey}")

    // 注意: 这里不用updateOpenSdkClientKey
    if (openId.isNullOrBlank() || configClientKey.isNullOrBlank()) {
      ALogger.i(TAG, "openId or clientKey is null")
      return
    }

    getTicketApi()?.removeAccessTicket(configClientKey, openId)
    // The removal is reported even when getTicketApi returned null.
    TicketReport.reportRemoveAccessTicket()
    ALogger.i(TAG, "removeAccessTicket success")
  }

  /**
   * This follows the same flow as tryUpdateAccessTicket, without an openId, and uses its own
   * report events.
   */
  override fun tryUpdateClientTicket(
      callback: ITicketCallback<String>?
  ) {
    ALogger.i(TAG, "updateClientTicket clientKey:${configClientKey}")

    TicketReport.reportTryUpdateClientTicketRequest()

    val start = System.currentTimeMillis()

    val constCheckRet: Int = commonCheckErrCode()
    if (constCheckRet != 0) {
      val errMsg: String = TicketErrorCode.getMessage(constCheckRet)
      ALogger.i(TAG, errMsg)
      TicketReport.reportTryUpdateClientTicketResult(false, constCheckRet, errMsg)
      callback?.onFail(constCheckRet, errMsg)
      return
    }

    updateOpenSdkClientKey()

    getTicketApi()?.tryUpdateClientTicket(
        configClientKey,
        ClientTicketCallback(start, this, callback)
    )
  }

  override fun getClientTicket(): String? {
    // A missing key returns an empty string rather than null. A missing API still yields null
    // below.
    if (configClientKey.isNullOrBlank()) {
      ALogger.i(TAG, "getClientTicket clientKey error")
      TicketReport.reportGetClientTicket(false)
      return "";
    }

    val ticket: String? = getTicketApi()?.getClientTicket(
        configClientKey
    )
    ALogger.i(TAG, "getClientTicket : ${maskTicket(ticket)}")
    TicketReport.reportGetClientTicket(true)
    return ticket
  }

  override fun removeClientTicket() {
    // With no key, the method returns without reporting anything.
    if (configClientKey.isNullOrBlank()) {
      ALogger.i(TAG, "removeClientTicket clientKey error")
      return
    }

    getTicketApi()?.removeClientTicket(
        configClientKey
    )
    TicketReport.reportRemoveClientTicket()
    ALogger.i(TAG, "removeClientTicket success")
  }

  /**
   * A blank key skips the init. Both callers reach this point only after commonCheckErrCode has
   * confirmed the key.
   */
  private fun updateOpenSdkClientKey() {
    if (!configClientKey.isNullOrBlank()) {
      val options = DouYinOpenConfig(configClientKey)
      DouYinOpenApiFactory.init(options)
    }
  }

  /**
   * The SDK check runs first, so an uninitialised SDK returns -200001 even when the key is also
   * missing.
   */
  private fun commonCheckErrCode(): Int {
    var errCode = 0
    // 1. 检查SDK初始化
    if (!GBCommonSDK.isInited()) {
      errCode = -200001
    } else if (configClientKey.isNullOrBlank()) {
      // 2. 检查clientKey
      errCode = -2003
    }

    ALogger.i(TAG, "commonCheckErrCode: ${errCode}")
    return errCode
  }

  // Maps an open SDK error code to the service's own error code
  private fun getErrCode(errCode: Int, isHost: Boolean): Int {
    // The SDK code 10007 becomes -2006 when isHost is true (the access-ticket path) and -2005
    // otherwise. 41102 becomes -2006 only when isHost is true, otherwise -9999. 41001 always
    // becomes -2005, and any other code becomes -9999.
    return when {
      isHost && (errCode == 41102 || errCode == 10007) -> {
        -2006
      }
      errCode == 41001 || errCode == 10007 -> {
        -2005
      }
      else -> {
        -9999
      }
    }
  }

  /**
   * A new API object is created from the app context on every call.
   */
  private fun getTicketApi(): DouYinTicketApi? {
    val context: Context = ServiceManager.getService(ICoreDataService::class.java).getAppContext()
    return DouYinOpenApiFactory.createOpenApi(context, DouYinTicketApi::class.java)
  }

  /**
   * Keeps the start time and the outer service so that failures can be timed and mapped through
   * getErrCode with isHost set to true.
   */
  private class TicketAccessCallback(
      private val start: Long,
      private val service: TicketService,
      private val callback: ITicketCallback<TicketEntity>?
  ) : OpenCallback<AccessTicketData> {
    override fun onFail(errCode: Int, errMsg: String?) {
      ALogger.i(TAG, "updateAccessTicket errCode: ${errCode} errMsg:${errMsg}")

      val cost = System.currentTimeMillis() - start
      // The message keeps the raw SDK code while the callback receives the mapped one. For
      // example, SDK code 41001 gives code -2005 with the message "41001 …", and a null errMsg
      // reads "41001 null".
      val finalErrMsg = "$errCode $errMsg"
      val serErrCode = service.getErrCode(errCode, true)
      TicketReport.reportTryUpdateAccessTicketResult(false, serErrCode, finalErrMsg, cost)
      callback?.onFail(serErrCode, finalErrMsg)
    }

    override fun onSuccess(accessTicketData: AccessTicketData?) {
      ALogger.i(
          TAG,
          "updateAccessTicket success openId:${accessTicketData?.openId}, ticket:${maskTicket(accessTicketData?.ticket)}"
      )

      // The cost is in milliseconds from the start captured before the precheck.
      val cost = System.currentTimeMillis() - start
      TicketReport.reportTryUpdateAccessTicketResult(true, 0, "", cost)
      callback?.onSuccess(TicketConverter.convert(accessTicketData))
    }
  }

  /**
   * This is the client-ticket counterpart of TicketAccessCallback and maps failures with isHost
   * set to false.
   */
  private class ClientTicketCallback(
      private val start: Long,
      private val service: TicketService,
      private val callback: ITicketCallback<String>?
  ) : OpenCallback<String> {
    override fun onFail(errCode: Int, errMsg: String?) {
      ALogger.i(TAG, "updateClientTicket errCode: ${errCode} errMsg:${errMsg}")

      val cost = System.currentTimeMillis() - start
      val finalErrMsg = "$errCode $errMsg"
      val serErrCode = service.getErrCode(errCode, false)
      TicketReport.reportTryUpdateClientTicketResult(false, serErrCode, finalErrMsg, cost)
      callback?.onFail(serErrCode, finalErrMsg)
    }

    override fun onSuccess(ticket: String?) {
      ALogger.i(
          TAG, "updateClientTicket success: ${maskTicket(ticket)}")

      val cost = System.currentTimeMillis() - start
      TicketReport.reportTryUpdateClientTicketResult(true, 0, "", cost)
      // A null ticket is turned into "" so the caller never receives null on success.
      callback?.onSuccess(ticket ?: "")
    }
  }

  companion object {
    /**
     * This is the entry name looked up inside the config's clientKey object.
     */
    private const val DY_KEY: String = "douyin_key"
    private const val TAG: String = "TicketService"

    // Keeps ticket values out of the log
    private fun maskTicket(ticket: String?): String? =
        if (ticket.isNullOrEmpty()) ticket else "***"
  }
}
