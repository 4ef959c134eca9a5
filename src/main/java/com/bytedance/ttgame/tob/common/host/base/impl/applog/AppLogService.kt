/*
 * Implements IAppLogService by forwarding each call to an AppLogDelegate that it gets from
 * HostService through ServiceManager. The delegate is fetched on first use and kept in
 * appLogDelegate. Every method first passes its arguments to PatchProxy.proxy, along with the
 * shared changeQuickRedirect and a per-method key. A non-null answer from that call ends the
 * method, and where a value is expected its result is returned. Otherwise the delegate does the
 * work. When there is no delegate, getters fall back to defaults (an empty string, true, the
 * unchanged url or an empty array), and setters and event calls do nothing. Only the two onEventV3
 * overloads catch failures thrown by the delegate.
 */
package com.bytedance.ttgame.tob.common.host.base.impl.applog

import android.content.Context
import com.bytedance.applog.InitConfig
import com.bytedance.applog.Level
import com.bytedance.applog.UriConfig
import com.bytedance.ttgame.tob.common.host.base.api.applog.IAppLogService
import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData
import com.bytedance.ttgame.tob.common.host.delegate.api.HostService
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.AppLogDelegate
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import org.json.JSONObject

/**
 * Apart from the static redirect field, the only state is the cached delegate, so each new
 * instance repeats the host lookup on its first call.
 */
class AppLogService: IAppLogService {
    /**
     * Stays null until getAppLogDelegate finds a delegate, and is only written there. Methods
     * below go through that getter rather than reading this field directly.
     */
    private var appLogDelegate: AppLogDelegate? = null

    // Looked up lazily from the host service and cached
    private fun getAppLogDelegate(): AppLogDelegate? {
        // A non-null return from PatchProxy.proxy takes over the call, and its result is handed
        // back as the delegate. This skips both the host lookup and the cache.
        PatchProxy.proxy(arrayOf<Any>(), this,
                changeQuickRedirect, false, "533762fcb53b004cb837c01200a2835f")?.apply {
            return result as AppLogDelegate?
        }
        // A lookup happens only while the field is null. A host with no delegate yet is asked
        // again on the next call. Once a delegate is found, it is reused for the life of this
        // instance, even if the host later offers a different one.
        if (appLogDelegate == null) {
            appLogDelegate = ServiceManager.getService(HostService::class.java)?.getAppLogDelegate()
        }
        return appLogDelegate
    }

    /**
     * The getters from here on share one shape: redirect check, then the delegate's value. An
     * empty string is returned when the delegate is missing or the call yields null.
     */
    override fun getDid(): String {
            PatchProxy.proxy(arrayOf<Any>(), this,
                    changeQuickRedirect, false, "92e2e16b715f9a54eefd28aace34b4bb")?.apply {
                return result as String
            }
            return getAppLogDelegate()?.getDid() ?: ""
        }

    override fun getIid(): String {
            PatchProxy.proxy(arrayOf<Any>(), this,
                    changeQuickRedirect, false, "e744c62c1b20059ba200197d9a2029c5")?.apply {
                return result as String
            }
            return getAppLogDelegate()?.getIid() ?: ""
        }

    override fun getSsid(): String {
            PatchProxy.proxy(arrayOf<Any>(), this,
                    changeQuickRedirect, false, "6ec13e04d8a6057523731feb15ab1b21")?.apply {
                return result as String
            }
            return getAppLogDelegate()?.getSsid() ?: ""
        }

    override fun getAid(): String {
            PatchProxy.proxy(arrayOf<Any>(), this,
                    changeQuickRedirect, false, "c85cf245f8b527300c19ba07582bf8ef")?.apply {
                return result as String
            }
            // This reads the delegate's getAppId, the same source getAppId uses below. Without a
            // redirect, both methods therefore return the same value.
            return getAppLogDelegate()?.getAppId() ?: ""
        }

    override fun getAppId(): String {
            PatchProxy.proxy(arrayOf<Any>(), this,
                    changeQuickRedirect, false, "e1b333bd4e2d46ec9de58d289c993105")?.apply {
                return result as String
            }
            return getAppLogDelegate()?.getAppId() ?: ""
        }

    override fun getUdid(): String {
            PatchProxy.proxy(arrayOf<Any>(), this,
                    changeQuickRedirect, false, "951e593c51b17bae7d560da62dea6d87")?.apply {
                return result as String
            }
            return getAppLogDelegate()?.getUdid() ?: ""
        }

    override fun getClientUdid(): String {
            PatchProxy.proxy(arrayOf<Any>(), this,
                    changeQuickRedirect, false, "e7bf2624ffc3f438a9a451f6b8a29eea")?.apply {
                return result as String
            }
            return getAppLogDelegate()?.getClientUdid() ?: ""
        }

    override fun getUserUniqueID(): String {
            PatchProxy.proxy(arrayOf<Any>(), this,
                    changeQuickRedirect, false, "38ce62c0103171c7fb1518cf0fec022e")?.apply {
                return result as String
            }
            return getAppLogDelegate()?.getUserUniqueID() ?: ""
        }

    /**
     * Setters have no fallback. With no delegate, the value is dropped and is not kept for a
     * delegate found later.
     */
    override fun setUserUniqueID(id: String) {
            PatchProxy.proxy(arrayOf<Any>(id), this,
                    changeQuickRedirect, false, "cfd300ddbc9bbc56f004025118a2e457")?.apply {
                return
            }
            getAppLogDelegate()?.setUserUniqueID(id)
        }

    override fun getOpenUdid(): String {
            PatchProxy.proxy(arrayOf<Any>(), this,
                    changeQuickRedirect, false, "df95ffacb8eb4fab74b962bd6e865382")?.apply {
                return result as String
            }
            return getAppLogDelegate()?.getOpenUdid() ?: ""
        }

    override fun getUserID(): String {
            PatchProxy.proxy(arrayOf<Any>(), this,
                    changeQuickRedirect, false, "72a9765e8ee614104b87c29749b7edce")?.apply {
                return result as String
            }
            return getAppLogDelegate()?.getUserID() ?: ""
        }

    /**
     * The Long is boxed into the argument array for the redirect check, then passed to the
     * delegate unchanged.
     */
    override fun setUserID(id: Long) {
        PatchProxy.proxy(arrayOf<Any>(id), this,
                changeQuickRedirect, false, "4a0809b38c096f35f1ebcf586ff1ed05")?.apply {
            return
        }
        getAppLogDelegate()?.setUserID(id)
    }

    override fun setExternalAbVersion(version: String) {
        PatchProxy.proxy(arrayOf<Any>(version), this,
                changeQuickRedirect, false, "bdad10ad9591f3e187aeff3581bc8469")?.apply {
            return
        }
        getAppLogDelegate()?.setExternalAbVersion(version)
    }

    override fun getEncryptAndCompress(): Boolean {
            PatchProxy.proxy(arrayOf<Any>(), this,
                    changeQuickRedirect, false, "53704b7f2c1cc88f920329ba91488f04")?.apply {
                return result as Boolean
            }
            // The default is true, not false. Until a delegate answers, callers see encryption and
            // compression as enabled.
            return getAppLogDelegate()?.getEncryptAndCompress() ?: true
        }

    override fun setEncryptAndCompress(value: Boolean) {
            PatchProxy.proxy(arrayOf<Any>(value), this,
                    changeQuickRedirect, false, "17821bb287880cc0343dcd5384aa5184")?.apply {
                return
            }
            getAppLogDelegate()?.setEncryptAndCompress(value)
        }

    /**
     * The map object itself is forwarded. Changes a caller makes to it afterwards are visible to
     * whatever the delegate does with it.
     */
    override fun setHeaderInfo(map: HashMap<String, Any>) {
        PatchProxy.proxy(arrayOf<Any>(map), this,
                changeQuickRedirect, false, "ae346495520c263c382ee7dfb6b1f800")?.apply {
            return
        }
        getAppLogDelegate()?.setHeaderInfo(map)
    }

    override fun addCommonParams(url: String, isApi: Boolean): String {
        PatchProxy.proxy(arrayOf<Any>(url, isApi), this,
                changeQuickRedirect, false, "1cb919253dd9cc18982dd1cf7dc9e75d")?.apply {
            return result as String
        }
        // Without a delegate the url comes back unchanged.
        val delegate = getAppLogDelegate() ?: return url
        // The context comes from the CommonCoreData singleton rather than from the caller. That
        // singleton must already hold an application context before this runs.
        val context: Context = CommonCoreData.getInstance().appContext
        // The delegate is always called at Level.L0, and a null result from it also gives back the
        // url unchanged.
        return delegate.addNetCommonParams(context, url, isApi, Level.L0)
                ?: url
    }

    override fun putCommonParams(params: Map<String, String>, isApi: Boolean) {
        PatchProxy.proxy(arrayOf<Any>(params, isApi), this,
                changeQuickRedirect, false, "7d653ea75cc669c80af20415a09b3770")?.apply {
            return
        }
        // With no delegate, the params are discarded. Otherwise they go to the delegate with the
        // app context and Level.L0, mirroring addCommonParams.
        val delegate = getAppLogDelegate() ?: return
        val context: Context = CommonCoreData.getInstance().appContext
        delegate.putCommonParams(context, params, isApi, Level.L0)
    }

    override fun onEventV3(name: String, params: JSONObject) {
        PatchProxy.proxy(arrayOf(name, params), this,
                changeQuickRedirect, false, "af91de1c4c6ac073b1a90f295a118e47")?.apply {
            return
        }
        // Any Throwable from the delegate is caught here, Errors included, not only exceptions.
        try {
            getAppLogDelegate()?.onEventV3(name, params)
        } catch (t: Throwable) {
            // In debug mode, the failure is rethrown wrapped in a RuntimeException, so it reaches
            // the caller and nothing is logged. Otherwise it is only logged as a warning under the
            // AppLogService tag, and the event is not retried.
            if (ServiceManager.getService(ICoreDataService::class.java).isDebugMode) {
                throw RuntimeException("onEventV3 exception: $t", t)
            }
            ALogger.w("AppLogService", "onEventV3 exception: $t", t)
        }
    }

    /**
     * Same failure handling as the two-argument overload; eventType is passed to the delegate
     * untouched.
     */
    override fun onEventV3(event: String, jsonObject: JSONObject, eventType: Int) {
        PatchProxy.proxy(arrayOf(event, jsonObject, eventType), this,
                changeQuickRedirect, false, "73f74c20889dc30e48b0b390e8050b7b")?.apply {
            return
        }
        try {
            getAppLogDelegate()?.onEventV3(event, jsonObject, eventType)
        } catch (t: Throwable) {
            if (ServiceManager.getService(ICoreDataService::class.java).isDebugMode) {
                throw RuntimeException("onEventV3 exception: $t", t)
            }
            ALogger.w("AppLogService", "onEventV3 exception: $t", t)
        }
    }

    override fun flush() {
        PatchProxy.proxy(arrayOf<Any>(), this,
                changeQuickRedirect, false, "c26596d480da7e8ba9863f65e718e93c")?.apply {
            return
        }
        // Asks the delegate to send what it holds. With no delegate this is a no-op, and there is
        // nothing buffered on this side.
        getAppLogDelegate()?.flush()
    }

    override fun setUserAgent(ua: String) {
        PatchProxy.proxy(arrayOf<Any>(ua), this,
                changeQuickRedirect, false, "897a5ecd55650a07926abbedbc1ee7ed")?.apply {
            return
        }
        getAppLogDelegate()?.setUserAgent(ua)
    }

    override fun getSendUris(): Array<String> {
        PatchProxy.proxy(arrayOf<Any>(), this,
                changeQuickRedirect, false, "5a3ce04ea5a615b690080c8b2eab8ebc")?.apply {
            // The redirect result is cast without checking; a value that is not a String array
            // fails here with a ClassCastException.
            return result as Array<String>
        }
        val delegate = getAppLogDelegate()
        // Walks from the delegate to its InitConfig and then to its UriConfig. A null at any step
        // gives an empty array, so callers never receive null.
        val initConfig: InitConfig? = delegate?.getInitConfig()
        val uriConfig: UriConfig? = initConfig?.uriConfig
        return uriConfig?.sendUris ?: arrayOf()
    }

    /**
     * This and every event method below to the end are pass-throughs. Unlike onEventV3, they do
     * not catch exceptions, so a throw from the delegate reaches the caller. With no delegate, the
     * event is silently dropped.
     */
    override fun onEventRegister(method: String, isSuccess: Boolean) {
        PatchProxy.proxy(arrayOf<Any>(method, isSuccess), this,
                changeQuickRedirect, false, "82ce706fa565f41c4871db235375952f")?.apply {
            return
        }
        getAppLogDelegate()?.onEventRegister(method, isSuccess)
    }

    override fun onEventLogin(method: String, isSuccess: Boolean) {
        PatchProxy.proxy(arrayOf<Any>(method, isSuccess), this,
                changeQuickRedirect, false, "c7ac041350249f37075adecafad471cc")?.apply {
            return
        }
        getAppLogDelegate()?.onEventLogin(method, isSuccess)
    }

    override fun onEventAccessAccount(accountType: String, isSuccess: Boolean) {
        PatchProxy.proxy(arrayOf<Any>(accountType, isSuccess), this,
                changeQuickRedirect, false, "bc34094b26852a5b886f2f23009e64b7")?.apply {
            return
        }
        getAppLogDelegate()?.onEventAccessAccount(accountType, isSuccess)
    }

    override fun onEventCreateGameRole(gameRoleId: String) {
        PatchProxy.proxy(arrayOf<Any>(gameRoleId), this,
                changeQuickRedirect, false, "079674a46cf980a5a13ed8fb56a23291")?.apply {
            return
        }
        getAppLogDelegate()?.onEventCreateGameRole(gameRoleId)
    }

    override fun onEventViewContent(contentType: String, contentName: String, contentId: String) {
        PatchProxy.proxy(arrayOf<Any>(contentType, contentName, contentId), this,
                changeQuickRedirect, false, "39d6eb1dd20bcf83d58542865b279163")?.apply {
            return
        }
        getAppLogDelegate()?.onEventViewContent(contentType, contentName, contentId)
    }

    /**
     * contentNumber and isSuccess are boxed for the redirect check and reach the delegate in the
     * same order as declared.
     */
    override fun onEventAddToFavorite(contentType: String, contentName: String, contentId: String, contentNumber: Int, isSuccess: Boolean) {
        PatchProxy.proxy(arrayOf<Any>(contentType, contentName, contentId, contentNumber, isSuccess), this,
                changeQuickRedirect, false, "9d002db991fa18f4a5b49b82927aaccb")?.apply {
            return
        }
        getAppLogDelegate()?.onEventAddToFavorite(contentType, contentName, contentId, contentNumber, isSuccess)
    }

    override fun onEventAddCart(contentType: String, contentName: String, contentId: String, contentNumber: Int, isSuccess: Boolean) {
        PatchProxy.proxy(arrayOf<Any>(contentType, contentName, contentId, contentNumber, isSuccess), this,
                changeQuickRedirect, false, "de315433a2ec6943e3a14c34ea192b4f")?.apply {
            return
        }
        getAppLogDelegate()?.onEventAddCart(contentType, contentName, contentId, contentNumber, isSuccess)
    }

    /**
     * The six arguments go to the delegate in declaration order. Swapping questId, questType or
     * questName here would still compile, since they are all Strings.
     */
    override fun onEventQuest(questId: String, questType: String, questName: String, questNo: Int, isSuccess: Boolean, description: String) {
        PatchProxy.proxy(arrayOf<Any>(questId, questType, questName, questNo, isSuccess, description), this,
                changeQuickRedirect, false, "813c17600adda01d1b864cd8b0a8e698")?.apply {
            return
        }
        getAppLogDelegate()?.onEventQuest(questId, questType, questName, questNo, isSuccess, description)
    }

    override fun onEventUpdateLevel(level: Int) {
        PatchProxy.proxy(arrayOf<Any>(level), this,
                changeQuickRedirect, false, "169457dacdb2ae6e5d7be7ad9f2adf20")?.apply {
            return
        }
        getAppLogDelegate()?.onEventUpdateLevel(level)
    }

    override fun onEventAccessPaymentChannel(paymentChannel: String, isSuccess: Boolean) {
        PatchProxy.proxy(arrayOf<Any>(paymentChannel, isSuccess), this,
                changeQuickRedirect, false, "45004aa4132905a573060ceca87b42ad")?.apply {
            return
        }
        getAppLogDelegate()?.onEventAccessPaymentChannel(paymentChannel, isSuccess)
    }

    /**
     * currencyAmount is an Int passed as is, with no conversion of units or currency here. The
     * argument order must match the delegate's onEventPurchase, as several neighbouring parameters
     * share a type.
     */
    override fun onEventPurchase(contentType: String, contentName: String, contentId: String, contentNumber: Int, paymentChannel: String, currency: String, isSuccess: Boolean, currencyAmount: Int) {
        PatchProxy.proxy(arrayOf<Any>(contentType, contentName, contentId, contentNumber, paymentChannel, currency, isSuccess, currencyAmount), this,
                changeQuickRedirect, false, "f25717c30e588f33c79af8c4b4a72dcb")?.apply {
            return
        }
        getAppLogDelegate()?.onEventPurchase(contentType, contentName, contentId, contentNumber, paymentChannel, currency, isSuccess, currencyAmount)
    }

    /**
     * Like onEventPurchase, but with isVirtualCurrency and virtualCurrency added between
     * contentNumber and currency. Order matters for the same reason.
     */
    override fun onEventCheckOut(contentType: String, contentName: String, contentId: String, contentNumber: Int, isVirtualCurrency: Boolean, virtualCurrency: String, currency: String, isSuccess: Boolean, currencyAmount: Int) {
        PatchProxy.proxy(arrayOf<Any>(contentType, contentName, contentId, contentNumber, isVirtualCurrency, virtualCurrency, currency, isSuccess, currencyAmount), this,
                changeQuickRedirect, false, "3050cd814746bc3349167058930c35f2")?.apply {
            return
        }
        getAppLogDelegate()?.onEventCheckOut(contentType, contentName, contentId, contentNumber, isVirtualCurrency, virtualCurrency, currency, isSuccess, currencyAmount)
    }

    override fun levelUp(lev: Int, getExp: Int, method: String, aflev: Int, otherParams: HashMap<String, Any>?) {
        // The argument array is typed Any? because otherParams may be null. A null map is
        // forwarded to the delegate as null rather than replaced by an empty one.
        PatchProxy.proxy(arrayOf<Any?>(lev, getExp, method, aflev, otherParams), this,
                changeQuickRedirect, false, "8063de404c60aefe84f789f1cd4da92c")?.apply {
            return
        }
        getAppLogDelegate()?.levelUp(lev, getExp, method, aflev, otherParams)
    }

    /**
     * ectypeName is required, while otherParams may be null and is passed through as given.
     */
    override fun startPlay(ectypeName: String, otherParams: HashMap<String, Any>?) {
        PatchProxy.proxy(arrayOf<Any?>(ectypeName, otherParams), this,
                changeQuickRedirect, false, "3ee9cd52c48fd32d7718c93488fbfc8e")?.apply {
            return
        }
        getAppLogDelegate()?.startPlay(ectypeName, otherParams)
    }

    /**
     * duration is forwarded as an Int unchanged; result is a free-form String chosen by the
     * caller.
     */
    override fun endPlay(ectypeName: String, result: String, duration: Int, otherParams: HashMap<String, Any>?) {
        PatchProxy.proxy(arrayOf<Any?>(ectypeName, result, duration, otherParams), this,
                changeQuickRedirect, false, "f7a21a260b03f68badaec5ac10a25d5c")?.apply {
            return
        }
        getAppLogDelegate()?.endPlay(ectypeName, result, duration, otherParams)
    }

    /**
     * coinNum is not checked here. Zero or negative counts reach the delegate as given, and the
     * same holds for costCoins below.
     */
    override fun getCoins(coinType: String, method: String, coinNum: Int, otherParams: HashMap<String, Any>?) {
        PatchProxy.proxy(arrayOf<Any?>(coinType, method, coinNum, otherParams), this,
                changeQuickRedirect, false, "d959a2f4836bf9120ff3e5dff838a673")?.apply {
            return
        }
        getAppLogDelegate()?.getCoins(coinType, method, coinNum, otherParams)
    }

    override fun costCoins(coinType: String, method: String, coinNum: Int, otherParams: HashMap<String, Any>?) {
        PatchProxy.proxy(arrayOf<Any?>(coinType, method, coinNum, otherParams), this,
                changeQuickRedirect, false, "c21595c74132e86cbd144ab48ed2a933")?.apply {
            return
        }
        getAppLogDelegate()?.costCoins(coinType, method, coinNum, otherParams)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
