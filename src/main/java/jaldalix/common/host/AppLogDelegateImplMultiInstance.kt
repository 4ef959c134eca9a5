/*
 * Adapts the AppLogDelegate interface onto a single IAppLogInstance that is created on first use
 * and then shared by every method of the class. Plain setters and getters forward one-to-one, and
 * the string getters replace a null answer with an empty string. The event helpers build a
 * JSONObject from their arguments, write Boolean flags as "yes" or "no", and send it through the
 * three-argument onEventV3 with EVENT_TYPE_DEFAULT. A JSONException in any helper is logged under
 * TAG and the event is dropped instead of being rethrown. The gt_ helpers copy caller-supplied
 * extra params first, so their fixed keys win on a name clash.
 */
package jaldalix.common.host

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.bytedance.applog.IActiveCustomParamsCallback
import com.bytedance.applog.IAppLogInstance
import com.bytedance.applog.IDataObserver
import com.bytedance.applog.ISessionObserver
import com.bytedance.applog.InitConfig
import com.bytedance.applog.Level
import com.bytedance.applog.event.IEventHandler
import com.bytedance.applog.game.WhalerGameHelper
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.AppLogDelegate
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.IAppLogWhalerGameHelper
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import org.json.JSONException
import org.json.JSONObject
import java.util.HashMap

class AppLogDelegateImplMultiInstance : AppLogDelegate {

    /**
     * AppLogProvider serves as the lazy initializer, so it runs at most once, on first access.
     * With Kotlin's default synchronized mode, threads that race on that first access still
     * receive the same instance.
     */
    private val appLogInstance: Lazy<IAppLogInstance> = lazy(AppLogProvider)

    /**
     * Every method reads the instance through here rather than through the Lazy, so whichever
     * method is called first triggers creation, not necessarily init.
     */
    private fun getAppLogInstance(): IAppLogInstance = appLogInstance.value

    override fun init(context: Context, config: InitConfig, resumeActivity: Activity) {
        ALogger.i(TAG, "init call")
        // The log line is written before forwarding, so it appears even if the instance's init
        // throws.
        getAppLogInstance().init(context, config, resumeActivity)
    }

    override fun getInitConfig(): InitConfig {
        return getAppLogInstance().initConfig
    }

    override fun setActiveCustomParams(callback: IActiveCustomParamsCallback) {
        getAppLogInstance().setActiveCustomParams(callback)
    }

    /**
     * A null did becomes "", so callers never get null but must treat an empty string as "no value
     * yet". The identifier getters below follow the same rule.
     */
    override fun getDid(): String {
        return getAppLogInstance().did
            ?: ""
    }

    override fun getIid(): String {
        return getAppLogInstance().iid
            ?: ""
    }

    override fun getSsid(): String {
        return getAppLogInstance().ssid
            ?: ""
    }

    override fun getAppId(): String {
        return getAppLogInstance().appId
            ?: ""
    }

    override fun getUdid(): String {
        return getAppLogInstance().udid
            ?: ""
    }

    override fun getClientUdid(): String {
        return getAppLogInstance().clientUdid
            ?: ""
    }

    override fun setUserUniqueID(id: String) {
        getAppLogInstance().setUserUniqueID(id)
    }

    override fun getUserUniqueID(): String {
        return getAppLogInstance().userUniqueID
            ?: ""
    }

    override fun getOpenUdid(): String {
        return getAppLogInstance().openUdid
            ?: ""
    }

    override fun setUserID(id: Long) {
        getAppLogInstance().setUserID(id)
    }

    /**
     * The setter takes a Long, but the getter returns the instance's userID as a String, with null
     * mapped to "".
     */
    override fun getUserID(): String {
        return getAppLogInstance().userID
            ?: ""
    }

    override fun setExternalAbVersion(version: String) {
        getAppLogInstance().setExternalAbVersion(version)
    }

    override fun setEncryptAndCompress(encryptAndCompress: Boolean) {
        getAppLogInstance().setEncryptAndCompress(encryptAndCompress)
    }

    /**
     * 设置自定义 header 参数，空参数时不做处理.
     *
     * @param custom 自定义参数
     */
    override fun setHeaderInfo(custom: Map<String, Any?>) {
        // An empty map returns before the instance is touched, so this call makes no change to
        // header info on the instance.
        if (custom.isEmpty()) {
            return
        }

        // The entries are copied into a new HashMap, so the instance receives its own map object.
        // Later changes to the caller's map are not seen through this copy, but the copy is
        // shallow, so mutable values are still shared.
        getAppLogInstance().setHeaderInfo(HashMap(custom))
    }

    override fun addNetCommonParams(
        context: Context,
        url: String,
        isApi: Boolean,
        level: Level
    ): String {
        // A null result gives back the url unchanged.
        return getAppLogInstance().addNetCommonParams(context, url, isApi, level)
            ?: url
    }

    override fun putCommonParams(
        context: Context,
        params: Map<String, String>,
        isApi: Boolean,
        level: Level
    ) {
        // Unlike setHeaderInfo, params are forwarded as given with no empty check and no copy.
        getAppLogInstance().putCommonParams(context, params, isApi, level)
    }

    override fun onEventV3(event: String) {
        getAppLogInstance().onEventV3(event)
    }

    override fun onEventV3(event: String, params: JSONObject) {
        getAppLogInstance().onEventV3(event, params)
    }

    /**
     * Every event helper below sends through this overload, passing EVENT_TYPE_DEFAULT as
     * eventType.
     */
    override fun onEventV3(event: String, jsonObject: JSONObject, eventType: Int) {
        getAppLogInstance().onEventV3(event, jsonObject, eventType)
    }

    override fun flush() {
        getAppLogInstance().flush()
    }

    override fun setUserAgent(ua: String) {
        getAppLogInstance().setUserAgent(ua)
    }

    override fun addDataObserver(dataObserver: IDataObserver) {
        getAppLogInstance().addDataObserver(dataObserver)
    }

    override fun addSessionHook(hook: ISessionObserver) {
        getAppLogInstance().addSessionHook(hook)
    }

    override fun getEncryptAndCompress(): Boolean {
        return getAppLogInstance().encryptAndCompress
    }

    override fun setEventHandler(handler: IEventHandler) {
        getAppLogInstance().setEventHandler(handler)
    }

    /**
     * 上报关键数据
     *
     * 注册事件
     * 参数 method 表示该次注册采用的方法
     *
     * @param method 注册的方法
     * @param isSuccess 是否已成功注册
     */
    override fun onEventRegister(method: String, isSuccess: Boolean) {
        // The try covers both building and sending. Any JSONException is logged, and the event is
        // then not sent at all.
        try {
            val jsonObject = JSONObject()

            jsonObject.put("method", method)
            // The flag is sent as a string. For example, true gives "is_success":"yes" and false
            // gives "is_success":"no", never a JSON boolean.
            jsonObject.put("is_success", isSuccess.toYesNo())

            getAppLogInstance().onEventV3("register", jsonObject, EVENT_TYPE_DEFAULT)
        } catch (e: JSONException) {
            ALogger.e(TAG, "onEventRegister JSON handle failed", e)
        }
    }

    /**
     * 登录事件
     *
     * @param method 登录方法
     * @param isSuccess 是否已成功登录
     */
    override fun onEventLogin(method: String, isSuccess: Boolean) {
        try {
            val jsonObject = JSONObject()

            jsonObject.put("method", method)
            jsonObject.put("is_success", isSuccess.toYesNo())

            // The event name sent is "log_in", which differs from the method name.
            getAppLogInstance().onEventV3("log_in", jsonObject, EVENT_TYPE_DEFAULT)
        } catch (e: JSONException) {
            ALogger.e(TAG, "onEventLogin JSON handle failed", e)
        }
    }

    /**
     * 绑定游戏账号
     *
     * @param accountType 游戏账号的绑定类型
     * @param isSuccess 是否绑定成功
     */
    override fun onEventAccessAccount(accountType: String, isSuccess: Boolean) {
        try {
            val jsonObject = JSONObject()

            // The key is account_type, not method as in the register and login events.
            jsonObject.put("account_type", accountType)
            jsonObject.put("is_success", isSuccess.toYesNo())

            getAppLogInstance().onEventV3("access_account", jsonObject, EVENT_TYPE_DEFAULT)
        } catch (e: JSONException) {
            ALogger.e(TAG, "onEventAccessAccount JSON handle failed", e)
        }
    }

    /**
     * 创建游戏角色
     *
     * 参数 gamerole_id 表示该创建的角色 id。
     *
     * @param gameRoleId 创建的角色 id
     */
    override fun onEventCreateGameRole(gameRoleId: String) {
        try {
            val jsonObject = JSONObject()

            // The key is "gamerole_id" and the event is "create_gamerole". Neither has an
            // underscore between game and role.
            jsonObject.put("gamerole_id", gameRoleId)

            getAppLogInstance().onEventV3("create_gamerole", jsonObject, EVENT_TYPE_DEFAULT)
        } catch (e: JSONException) {
            ALogger.e(TAG, "onEventCreateGameRole JSON handle failed", e)
        }
    }

    /**
     * 浏览事件
     *
     * @param contentType 内容类型
     * @param contentName 商品名称
     * @param contentId 商品 ID
     */
    override fun onEventViewContent(
        contentType: String,
        contentName: String,
        contentId: String
    ) {
        try {
            val jsonObject = JSONObject()

            jsonObject.put("content_type", contentType)
            jsonObject.put("content_name", contentName)
            // No success flag is sent for a view, unlike the favourite and cart events.
            jsonObject.put("content_id", contentId)

            getAppLogInstance().onEventV3("view_content", jsonObject, EVENT_TYPE_DEFAULT)
        } catch (e: JSONException) {
            ALogger.e(TAG, "onEventViewContent JSON handle failed", e)
        }
    }

    /**
     * 加入收藏事件
     *
     * @param contentType 内容类型
     * @param contentName 商品名称
     * @param contentId 商品 ID
     * @param contentNumber 商品数量
     * @param isSuccess 是否收藏成功
     */
    override fun onEventAddToFavorite(
        contentType: String,
        contentName: String,
        contentId: String,
        contentNumber: Int,
        isSuccess: Boolean
    ) {
        try {
            val jsonObject = JSONObject()

            jsonObject.put("content_type", contentType)
            jsonObject.put("content_name", contentName)
            jsonObject.put("content_id", contentId)
            // contentNumber is written under the shorter key "content_num" as a JSON number.
            jsonObject.put("content_num", contentNumber)
            jsonObject.put("is_success", isSuccess.toYesNo())

            // The event name is spelled "add_to_favourite" although the method says Favorite.
            // Changing either string changes what is reported.
            getAppLogInstance().onEventV3("add_to_favourite", jsonObject, EVENT_TYPE_DEFAULT)
        } catch (e: JSONException) {
            ALogger.e(TAG, "onEventAddToFavorite JSON handle failed", e)
        }
    }

    /**
     * 加入购物车事件
     *
     * @param contentType 内容类型
     * @param contentName 商品名称
     * @param contentId 商品 ID
     * @param contentNumber 商品数量
     * @param isSuccess 是否成功加入购物车
     */
    override fun onEventAddCart(
        contentType: String,
        contentName: String,
        contentId: String,
        contentNumber: Int,
        isSuccess: Boolean
    ) {
        try {
            val jsonObject = JSONObject()

            jsonObject.put("content_type", contentType)
            jsonObject.put("content_name", contentName)
            jsonObject.put("content_id", contentId)
            jsonObject.put("content_num", contentNumber)
            jsonObject.put("is_success", isSuccess.toYesNo())

            getAppLogInstance().onEventV3("add_cart", jsonObject, EVENT_TYPE_DEFAULT)
        } catch (e: JSONException) {
            ALogger.e(TAG, "onEventAddCart JSON handle failed", e)
        }
    }

    /**
     * 任务事件
     *
     * @param questId 任务 ID
     * @param questType 任务类型
     * @param questName 任务名称
     * @param questNo 任务编号
     * @param isSuccess 是否成功
     * @param description 描述
     */
    override fun onEventQuest(
        questId: String,
        questType: String,
        questName: String,
        questNo: Int,
        isSuccess: Boolean,
        description: String
    ) {
        try {
            val jsonObject = JSONObject()

            jsonObject.put("quest_id", questId)
            jsonObject.put("quest_type", questType)
            jsonObject.put("quest_name", questName)
            // questNo is written as a number, while quest_id stays a string.
            jsonObject.put("quest_no", questNo)
            jsonObject.put("is_success", isSuccess.toYesNo())
            jsonObject.put("description", description)

            getAppLogInstance().onEventV3("quest", jsonObject, EVENT_TYPE_DEFAULT)
        } catch (e: JSONException) {
            ALogger.e(TAG, "onEventQuest JSON handle failed", e)
        }
    }

    /**
     * 等级提升
     *
     * @param level 玩家等级
     */
    override fun onEventUpdateLevel(level: Int) {
        try {
            val jsonObject = JSONObject()

            // Only the level is sent. levelUp below sends a richer "gt_levelup" event with
            // different keys.
            jsonObject.put("level", level)

            getAppLogInstance().onEventV3("update_level", jsonObject, EVENT_TYPE_DEFAULT)
        } catch (e: JSONException) {
            ALogger.e(TAG, "onEventUpdateLevel JSON handle failed", e)
        }
    }

    /**
     * 支付渠道确定
     *
     * @param paymentChannel 支付的渠道
     * @param isSuccess 支付渠道是否确认成功
     */
    override fun onEventAccessPaymentChannel(paymentChannel: String, isSuccess: Boolean) {
        try {
            val jsonObject = JSONObject()

            jsonObject.put("payment_channel", paymentChannel)
            jsonObject.put("is_success", isSuccess.toYesNo())

            // This differs from the purchase event, which also carries payment_channel alongside
            // content and currency fields.
            getAppLogInstance().onEventV3("access_payment_channel", jsonObject, EVENT_TYPE_DEFAULT)
        } catch (e: JSONException) {
            ALogger.e(TAG, "onEventAccessPaymentChannel JSON handle failed", e)
        }
    }

    /**
     * 购买事件
     *
     * @param contentType 内容类型
     * @param contentName 商品名称
     * @param contentId 商品 ID
     * @param contentNumber 商品数量
     * @param paymentChannel 支付的渠道
     * @param currency 货币类型
     * @param isSuccess 是否此次购买成功
     * @param currencyAmount 支付金额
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
        try {
            val jsonObject = JSONObject()

            jsonObject.put("content_type", contentType)
            jsonObject.put("content_name", contentName)
            jsonObject.put("content_id", contentId)
            jsonObject.put("content_num", contentNumber)
            jsonObject.put("payment_channel", paymentChannel)
            jsonObject.put("currency", currency)
            jsonObject.put("is_success", isSuccess.toYesNo())
            // currencyAmount is put as an int. Nothing here validates currency or the amount, so
            // zero or negative values are sent as they are.
            jsonObject.put("currency_amount", currencyAmount)

            getAppLogInstance().onEventV3("purchase", jsonObject, EVENT_TYPE_DEFAULT)
        } catch (e: JSONException) {
            ALogger.e(TAG, "onEventPurchase JSON handle failed", e)
        }
    }

    /**
     * 自定义购买事件
     *
     * 调用 onEventCheckOut 接口上报该事件
     *
     * @param contentType 内容类型
     * @param contentName 商品名称
     * @param contentId 商品 ID
     * @param contentNumber 商品数量
     * @param isVirtualCurrency 是否使用虚拟货币交易
     * @param virtualCurrency 虚拟货币币种
     * @param currency 货币类型
     * @param isSuccess 是否此次购买成功
     * @param currencyAmount 支付金额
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
        try {
            val jsonObject = JSONObject()

            jsonObject.put("content_type", contentType)
            jsonObject.put("content_name", contentName)
            jsonObject.put("content_id", contentId)
            jsonObject.put("content_num", contentNumber)
            // This event carries two yes/no flags, is_virtual_currency and is_success, both
            // produced by toYesNo.
            jsonObject.put("is_virtual_currency", isVirtualCurrency.toYesNo())
            jsonObject.put("virtual_currency", virtualCurrency)
            jsonObject.put("currency", currency)
            jsonObject.put("is_success", isSuccess.toYesNo())
            jsonObject.put("currency_amount", currencyAmount)

            // Unlike onEventPurchase, this event sends no payment_channel but adds the virtual
            // currency fields.
            getAppLogInstance().onEventV3("check_out", jsonObject, EVENT_TYPE_DEFAULT)
        } catch (e: JSONException) {
            ALogger.e(TAG, "onEventCheckOut JSON handle failed", e)
        }
    }

    /**
     * 将非空 key 的附加参数写入目标 JSON
     */
    private fun mergeOtherParams(map: HashMap<String, Any>?, target: JSONObject) {
        // A null or empty map adds nothing. TextUtils.isEmpty drops null and empty keys. For
        // example, {"": 1, "zone": "a"} adds only "zone":"a".
        if (map != null && !map.isEmpty()) {
            for ((key, value) in map.entries) {
                if (!TextUtils.isEmpty(key)) {
                    // put overwrites an existing key, and callers merge before writing their own
                    // keys. So otherParams {"lev": 99} with lev 5 ends up as "lev":5.
                    target.put(key, value)
                }
            }
        }
    }


    /**
     * 升級
     * @param lev 升级后等级
     * @param getExp 获得经验
     * @param method 方法
     * @param otherParams 其他
     */
    override fun levelUp(lev: Int, getExp: Int, method: String, aflev: Int, otherParams: HashMap<String, Any>?) {
        // The object is created outside the try, but only its use inside the try can raise the
        // caught JSONException.
        val param = JSONObject()

        try {
            mergeOtherParams(otherParams, param)

            param.put("get_exp", getExp)
            param.put("method", method)
            // aflev is sent under its own name next to lev. Both are plain ints with no range
            // check.
            param.put("aflev", aflev)
            param.put("lev", lev)

            getAppLogInstance().onEventV3("gt_levelup", param, EVENT_TYPE_DEFAULT)
        } catch (e: JSONException) {
            ALogger.e(TAG, "levelUp JSON handle failed", e)
        }
    }

    /**
     * 開始遊戲
     * @param ectypeName 关卡名称
     * @param otherParams 其他
     */
    override fun startPlay(ectypeName: String, otherParams: HashMap<String, Any>?) {
        val param = JSONObject()

        try {
            mergeOtherParams(otherParams, param)
            param.put("ectype_name", ectypeName)

            getAppLogInstance().onEventV3("gt_start_play", param, EVENT_TYPE_DEFAULT)
        } catch (e: JSONException) {
            ALogger.e(TAG, "startPlay JSON handle failed", e)
        }
    }

    /**
     * 结束遊戲
     * @param ectypeName 关卡名称
     * @param result 游戏结果
     * @param duration 战斗时长
     * @param otherParams 其他
     */
    override fun endPlay(ectypeName: String, result: String, duration: Int, otherParams: HashMap<String, Any>?) {
        val param = JSONObject()

        try {
            // Unrecognized strings fall into the else branch. For example, result "draw" is
            // reported the same as SUCCESS.
            val whalerGameHelperResult = when (result) {
                IAppLogWhalerGameHelper.UNCOMPLETED -> {
                    WhalerGameHelper.Result.UNCOMPLETED
                }
                IAppLogWhalerGameHelper.SUCCESS -> {
                    WhalerGameHelper.Result.SUCCESS
                }
                IAppLogWhalerGameHelper.FAIL -> {
                    WhalerGameHelper.Result.FAIL
                }
                else -> {
                    WhalerGameHelper.Result.SUCCESS
                }
            }

            // The result is chosen before merging, so an extra param named "result" cannot affect
            // the mapping, and the put below overwrites it anyway.
            mergeOtherParams(otherParams, param)

            param.put("ectype_name", ectypeName)
            // What is sent is the enum's gameResult value, not the caller's result string.
            param.put("result", whalerGameHelperResult.gameResult)
            // duration is an int sent under "duration". No unit conversion happens here.
            param.put("duration", duration)

            getAppLogInstance().onEventV3("gt_end_play", param, EVENT_TYPE_DEFAULT)
        } catch (e: JSONException) {
            ALogger.e(TAG, "endPlay JSON handle failed", e)
        }
    }

    /**
     * 獲得代幣
     * @param coinType 代幣名稱
     * @param method 获得方式
     * @param coinNum 获得代币数量
     * @param otherParams 其他
     */
    override fun getCoins(coinType: String, method: String, coinNum: Int, otherParams: HashMap<String, Any>?) {
        val param = JSONObject()

        try {
            mergeOtherParams(otherParams, param)

            param.put("coin_type", coinType)
            param.put("method", method)
            param.put("coin_num", coinNum)

            // getCoins and costCoins write the same three keys and differ only in the event name,
            // gt_get_coins or gt_cost_coins.
            getAppLogInstance().onEventV3("gt_get_coins", param, EVENT_TYPE_DEFAULT)
        } catch (e: JSONException) {
            ALogger.e(TAG, "getCoins JSON handle failed", e)
        }
    }

    /**
     * 代幣消耗
     * @param coinType 代幣名稱
     * @param method 消耗方式
     * @param coinNum 代幣數量
     * @param otherParams 其他
     */
    override fun costCoins(coinType: String, method: String, coinNum: Int, otherParams: HashMap<String, Any>?) {
        val param = JSONObject()

        try {
            mergeOtherParams(otherParams, param)

            param.put("coin_type", coinType)
            param.put("method", method)
            // coinNum is sent as given, so a consumption is not made negative here.
            param.put("coin_num", coinNum)

            getAppLogInstance().onEventV3("gt_cost_coins", param, EVENT_TYPE_DEFAULT)
        } catch (e: JSONException) {
            ALogger.e(TAG, "costCoins JSON handle failed", e)
        }
    }

    /**
     * Used by every is_success field and by is_virtual_currency, so the wire format of these flags
     * changes in one place.
     */
    private fun Boolean.toYesNo(): String = if (this) "yes" else "no"

    companion object {
        /**
         * This tag labels the init log line and every JSON failure log in this class.
         */
        private const val TAG: String = "AppLogDelegateImplMultiInstance"

        /**
         * Public so that other code can refer to it. Every helper event in this class passes it as
         * eventType.
         */
        const val EVENT_TYPE_DEFAULT: Int = 1
    }
}
