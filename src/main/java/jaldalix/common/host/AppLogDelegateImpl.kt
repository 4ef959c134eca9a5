/*
 * Adapts the AppLog analytics SDK to the host's AppLogDelegate interface, so callers reach the SDK
 * through the delegate and not through its entry points directly. Calls go to one of three
 * targets: general tracking and configuration go to AppLog, typed game-report events go to
 * GameReportHelper, and level, play and coin events go to WhalerGameHelper. The class holds no
 * fields, so each instance reaches the same SDK entry points. Beyond plain forwarding it changes
 * data in only a few places: null identifiers become empty strings, empty header maps are dropped,
 * and a string play result is mapped to the SDK's enum.
 */
package jaldalix.common.host

import android.app.Activity
import android.content.Context
import com.bytedance.applog.AppLog
import com.bytedance.applog.IActiveCustomParamsCallback
import com.bytedance.applog.IDataObserver
import com.bytedance.applog.ISessionObserver
import com.bytedance.applog.InitConfig
import com.bytedance.applog.Level
import com.bytedance.applog.event.IEventHandler
import com.bytedance.applog.game.GameReportHelper
import com.bytedance.applog.game.WhalerGameHelper
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.AppLogDelegate
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.IAppLogWhalerGameHelper
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import org.json.JSONObject

class AppLogDelegateImpl : AppLogDelegate {
    companion object {
        /**
         * Log tag used only by init, the one method here that writes to ALogger.
         */
        private const val TAG = "AppLogDelegateImpl-toB"
    }

    /**
     * Writes the info log line before forwarding, so the log records the call even if AppLog.init
     * then throws.
     */
    override fun init(context: Context, config: InitConfig, resumeActivity: Activity) {
        ALogger.i(TAG, "init")
        AppLog.init(context, config, resumeActivity)
    }

    /**
     * Returned directly, without the empty-string fallback that the identifier getters below use.
     */
    override fun getInitConfig(): InitConfig {
        return AppLog.getInitConfig()
    }

    override fun setActiveCustomParams(callback: IActiveCustomParamsCallback) {
        AppLog.setActiveCustomParams(callback)
    }

    /**
     * Each identifier getter from here through getUserID turns a null from AppLog into an empty
     * string, so these nine methods return a non-null String. A missing value and an empty one
     * therefore look the same to callers.
     */
    override fun getDid(): String {
            return AppLog.getDid() ?: ""
        }

    override fun getIid(): String {
            return AppLog.getIid() ?: ""
        }

    override fun getSsid(): String {
            return AppLog.getSsid() ?: ""
        }

    override fun getAppId(): String {
            return AppLog.getAppId() ?: ""
        }

    override fun getUdid(): String {
            return AppLog.getUdid() ?: ""
        }

    override fun getClientUdid(): String {
            return AppLog.getClientUdid() ?: ""
        }

    override fun getUserUniqueID(): String {
            return AppLog.getUserUniqueID() ?: ""
        }

    /**
     * Passed through unchanged with no empty check, even though getUserUniqueID reports a missing
     * value as an empty string.
     */
    override fun setUserUniqueID(ID: String) {
            AppLog.setUserUniqueID(ID)
        }

    override fun getOpenUdid(): String {
            return AppLog.getOpenUdid() ?: ""
        }

    /**
     * The user ID is set as a Long but read back through getUserID as a String.
     */
    override fun setUserID(id: Long) {
        AppLog.setUserID(id)
    }

    override fun getUserID(): String {
            return AppLog.getUserID() ?: ""
        }

    override fun setExternalAbVersion(version: String) {
        AppLog.setExternalAbVersion(version)
    }

    override fun setEncryptAndCompress(encryptAndCompress: Boolean) {
        AppLog.setEncryptAndCompress(encryptAndCompress)
    }

    override fun setHeaderInfo(custom: Map<String, Any?>) {
        // An empty map returns before AppLog is called, so setHeaderInfo is never reached with an
        // empty map.
        if (custom.isEmpty()) {
            return
        }

        // The entries are copied into a new HashMap, so AppLog gets its own HashMap and not the
        // caller's map of whatever type. For example, a read-only mapOf("k" to 1) arrives as a
        // HashMap with one entry. Null values are kept.
        AppLog.setHeaderInfo(HashMap(custom))

    }

    override fun addNetCommonParams(context: Context, url: String, isApi: Boolean, level: Level): String {
        // A null result from AppLog gives back the url unchanged.
        return AppLog.addNetCommonParams(context, url, isApi, level) ?: url
    }

    /**
     * Returns nothing, and hands over the caller's map itself, with no copy, unlike setHeaderInfo.
     */
    override fun putCommonParams(context: Context, params: Map<String, String>, isApi: Boolean, level: Level) {
        AppLog.putCommonParams(context, params, isApi, level)
    }

    /**
     * The three onEventV3 overloads map one-to-one onto AppLog's overloads with the same
     * arguments. None of them adds parameters or checks the event name.
     */
    override fun onEventV3(event: String) {
        AppLog.onEventV3(event)
    }

    override fun onEventV3(event: String, params: JSONObject) {
        AppLog.onEventV3(event, params)
    }

    override fun onEventV3(event: String, jsonObject: JSONObject, eventType: Int) {
        AppLog.onEventV3(event, jsonObject, eventType)
    }

    override fun flush() {
        AppLog.flush()
    }

    override fun setUserAgent(ua: String) {
        AppLog.setUserAgent(ua)
    }

    override fun addDataObserver(dataObserver: IDataObserver) {
        AppLog.addDataObserver(dataObserver)
    }

    override fun addSessionHook(hook: ISessionObserver) {
        AppLog.addSessionHook(hook)
    }

    /**
     * The delegate keeps no copy of the flag given to setEncryptAndCompress, so this reads it from
     * AppLog.
     */
    override fun getEncryptAndCompress(): Boolean {
        return AppLog.getEncryptAndCompress()
    }

    override fun setEventHandler(handler: IEventHandler) {
        AppLog.setEventHandler(handler)
    }

    /**
     * From here through onEventCheckOut, each event goes to GameReportHelper with its arguments in
     * the same order. When either the interface or the helper changes, their parameter orders must
     * stay aligned, because arguments of the same type could be swapped silently.
     */
    override fun onEventRegister(method: String, isSuccess: Boolean) {
        GameReportHelper.onEventRegister(method, isSuccess)
    }

    override fun onEventLogin(method: String, isSuccess: Boolean) {
        GameReportHelper.onEventLogin(method, isSuccess)
    }

    override fun onEventAccessAccount(accountType: String, isSuccess: Boolean) {
        GameReportHelper.onEventAccessAccount(accountType, isSuccess)
    }

    override fun onEventCreateGameRole(gameRoleId: String) {
        GameReportHelper.onEventCreateGameRole(gameRoleId)
    }

    override fun onEventViewContent(contentType: String, contentName: String, contentId: String) {
        GameReportHelper.onEventViewContent(contentType, contentName, contentId)
    }

    override fun onEventAddToFavorite(
            contentType: String,
            contentName: String,
            contentId: String,
            contentNumber: Int,
            isSuccess: Boolean
    ) {
        GameReportHelper.onEventAddToFavorite(
                contentType,
                contentName,
                contentId,
                contentNumber,
                isSuccess
        )
    }

    override fun onEventAddCart(
            contentType: String,
            contentName: String,
            contentId: String,
            contentNumber: Int,
            isSuccess: Boolean
    ) {
        GameReportHelper.onEventAddCart(
                contentType,
                contentName,
                contentId,
                contentNumber,
                isSuccess
        )
    }

    override fun onEventQuest(
            questId: String,
            questType: String,
            questName: String,
            questNo: Int,
            isSuccess: Boolean,
            description: String
    ) {
        GameReportHelper.onEventQuest(
                questId,
                questType,
                questName,
                questNo,
                isSuccess,
                description
        )
    }

    override fun onEventUpdateLevel(level: Int) {
        GameReportHelper.onEventUpdateLevel(level)
    }

    override fun onEventAccessPaymentChannel(paymentChannel: String, isSuccess: Boolean) {
        GameReportHelper.onEventAccessPaymentChannel(paymentChannel, isSuccess)
    }

    /**
     * currencyAmount is an Int passed unchanged, with no conversion of units or currency here.
     */
    override fun onEventPurchase(
            contentType: String,
            contentName: String,
            contentId: String,
            contentNumber: Int,
            paymentChannel: String,
            currency: String,
            isSuccess: Boolean,
            currencyAmount: Int
    ) {
        GameReportHelper.onEventPurchase(
                contentType,
                contentName,
                contentId,
                contentNumber,
                paymentChannel,
                currency,
                isSuccess,
                currencyAmount
        )
    }

    /**
     * isVirtualCurrency, virtualCurrency and currency are passed without cross-checks, so a call
     * with isVirtualCurrency false still forwards virtualCurrency.
     */
    override fun onEventCheckOut(
            contentType: String,
            contentName: String,
            contentId: String,
            contentNumber: Int,
            isVirtualCurrency: Boolean,
            virtualCurrency: String,
            currency: String,
            isSuccess: Boolean,
            currencyAmount: Int
    ) {
        GameReportHelper.onEventCheckOut(
                contentType,
                contentName,
                contentId,
                contentNumber,
                isVirtualCurrency,
                virtualCurrency,
                currency,
                isSuccess,
                currencyAmount
        )
    }

    /**
     * From levelUp onward, events go to WhalerGameHelper. otherParams may be null and is passed on
     * as is, neither copied nor replaced by an empty map.
     */
    override fun levelUp(
            lev: Int,
            getExp: Int,
            method: String,
            aflev: Int,
            otherParams: HashMap<String, Any>?
    ) {
        WhalerGameHelper.levelUp(
                lev,
                getExp,
                method,
                aflev,
                otherParams
        )
    }

    override fun startPlay(ectypeName: String, otherParams: HashMap<String, Any>?) {
        WhalerGameHelper.startPlay(
                ectypeName,
                otherParams
        )
    }

    override fun endPlay(
            ectypeName: String,
            result: String,
            duration: Int,
            otherParams: HashMap<String, Any>?
    ) {
        // Unknown result values are reported as success.
        val whalerGameHelperResult = when (result) {
            // Matching uses case-sensitive string equality against the interface constants,
            // checked top to bottom. A constant spelled with different letter case therefore falls
            // to the else branch.
            IAppLogWhalerGameHelper.UNCOMPLETED -> WhalerGameHelper.Result.UNCOMPLETED
            IAppLogWhalerGameHelper.SUCCESS -> WhalerGameHelper.Result.SUCCESS
            IAppLogWhalerGameHelper.FAIL -> WhalerGameHelper.Result.FAIL
            else -> WhalerGameHelper.Result.SUCCESS
        }
        // Only result is converted, while ectypeName, duration and otherParams pass through
        // unchanged. For example, endPlay("x", IAppLogWhalerGameHelper.FAIL, 30, null) reports
        // Result.FAIL with duration 30 and null extras.
        WhalerGameHelper.endPlay(
                ectypeName,
                whalerGameHelperResult,
                duration,
                otherParams
        )
    }

    override fun getCoins(
            coinType: String,
            method: String,
            coinNum: Int,
            otherParams: HashMap<String, Any>?
    ) {
        WhalerGameHelper.getCoins(
                coinType,
                method,
                coinNum,
                otherParams
        )
    }

    /**
     * Mirrors getCoins with the same argument order. coinNum is not sign-checked, so whether coins
     * are gained or spent comes only from which method is called.
     */
    override fun costCoins(
            coinType: String,
            method: String,
            coinNum: Int,
            otherParams: HashMap<String, Any>?
    ) {
        WhalerGameHelper.costCoins(
                coinType,
                method,
                coinNum,
                otherParams
        )
    }
}
