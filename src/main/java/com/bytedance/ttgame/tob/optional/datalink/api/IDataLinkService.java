package com.bytedance.ttgame.tob.optional.datalink.api;

import com.bytedance.ttgame.tob.common.host.api.config.CloudGameInfo;
import com.bytedance.ttgame.tob.common.host.base.api.service.Public;
import com.bytedance.ttgame.tob.framework.service.annotation.ILifecycleService;

import org.json.JSONObject;

/**
 * Reporting API for the data-link service; each method returns whether the report was accepted.
 */
@Public
public interface IDataLinkService extends ILifecycleService {
    /**
     * 付费类型-高付费
     */
    String PAY_TYPE_VALUE_HIGH = "high";

    /**
     * 付费类型-中付费
     */
    String PAY_TYPE_VALUE_MEDIUM = "medium";

    /**
     * 付费类型-低付费
     */
    String PAY_TYPE_VALUE_LOW = "low";

    /**
     * 游戏启动上报
     */
    boolean onGameActive();

    /**
     * 角色登录上报
     *
     * @param serverId 服务器ID
     * @param roleId   角色ID
     * @param level    角色等级
     */
    boolean onRoleLogin(String serverId, String roleId, long level);

    /**
     * 用户注册
     *
     * @param accountType 注册渠道
     * @param userId      用户ID
     */
    @Deprecated
    boolean onAccountRegister(String accountType, String userId);

    /**
     * Preferred form without the deprecated account type argument.
     */
    boolean onAccountRegister(String userId);

    /**
     * 角色注册
     *
     * @param serverId 服务器ID
     * @param roleId   角色ID
     */
    boolean onRoleRegister(String serverId, String roleId);

    /**
     * 用户登录
     *
     * @param accountType     登录类型
     * @param userId          用户唯一ID，注册成功之后的userID
     * @param registerTimeSec 用户注册时间
     */
    @Deprecated
    boolean onAccountLogin(String accountType, String userId, long registerTimeSec);

    /**
     * Preferred form without the deprecated account type argument; registerTimeSec is in seconds.
     */
    boolean onAccountLogin(String userId, long registerTimeSec);

    /**
     * 自定义事件上报
     *
     * @param name 事件名称
     * @param json 参数
     */
    boolean customEvent(String name, String json);

    /**
     * Same as the string overload but takes the parameters as a JSONObject.
     */
    boolean customEvent(String name, JSONObject jsonObject);

    /**
     * 支付上报
     *
     * @param billNo        账单号
     * @param type          支付类型
     * @param currencyType  货币类型
     * @param currencyValue 货币值
     */
    boolean onPay(String billNo, String type, String currencyType, long currencyValue);
    /**
     * 支付上报
     *
     * @param billNo        账单号
     * @param type          支付类型
     * @param currencyType  货币类型
     * @param currencyValue 货币值
     * @param walletPayType 渠道支付类型code
     * @param walletPayName 渠道支付类型名称
     * @param currencyPayChannel 金币变化渠道
     */
    boolean onPay(String billNo,
                  String type,
                  String currencyType,
                  long currencyValue,
                  String walletPayType,
                  String walletPayName,
                  String currencyPayChannel);

    /**
     * Deprecated; adds a free-form extra string to the seven-argument onPay.
     */
    @Deprecated
    boolean onPay(String billNo,
                  String type,
                  String currencyType,
                  long currencyValue,
                  String walletPayType,
                  String walletPayName,
                  String currencyPayChannel,
                  String extra);

    /**
     * 上报特殊支付事件
     *
     * @param orderID  订单ID
     * @param productType  商品名称
     * @param currencyType  货币类型
     */
    boolean onPaySpecial(String orderID, String productType, String currencyType);

    /**
     * 上报特殊支付结果事件
     *
     * @param orderID  订单ID
     * @param productType  商品名称
     * @param currencyType  货币类型
     * @param payType  付费类型（high、medium、low）
     * @param orderAmount  订单金额
     * @param transactionID  支付方交易订单ID
     */
    boolean onPaySpecial(String orderID, String productType, String currencyType, String payType, long orderAmount,
                         long transactionID, String payChannel, String transactionType, String status);

    /**
     * 上报特殊支付结果事件
     *
     * @param orderID  订单ID
     * @param productType  商品名称
     * @param currencyType  货币类型
     * @param payType  付费类型（high、medium、low）
     * @param orderAmount  订单金额
     * @param transactionID  支付方交易订单ID
     */
    boolean onPaySpecial(String orderID, String productType, String currencyType, String payType, long orderAmount, long transactionID);

    /**
     * String variant for amounts and transaction IDs that may not fit, or are not held, as long
     * values.
     */
    boolean onPaySpecial(String orderID, String productType, String currencyType, String payType, String orderAmount, String transactionID);

    /**
     * 更新云游戏信息
     */
    boolean updateCloudGameInfo(CloudGameInfo cloudGameInfo);

    /**
     * 设置 eventListener
     */
    void setDataLinkEventListener(IDataLinkEventListener listener);

    /**
     * 获取 eventListener
     */
    IDataLinkEventListener getDataLinkEventListener();

}
