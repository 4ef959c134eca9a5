package com.bytedance.sdk.open.aweme.openticket.api;

import com.bytedance.sdk.open.aweme.core.OpenCallback;
import com.bytedance.sdk.open.aweme.core.api.IOpenApi;
import com.bytedance.sdk.open.aweme.openticket.openmodel.AccessTicketData;

/**
 * Ticket store for one app. Client tickets are keyed by clientKey alone, and access tickets by
 * clientKey plus openId. Each kind has a get, a remove and a tryUpdate, and tryUpdate reports its
 * outcome only through the callback.
 */
public interface DouYinTicketApi extends IOpenApi {

    /**
     * 获取client ticket
     *
     * @param clientKey app在抖音开放平台上对应的client_key
     * @return client ticket
     */
    String getClientTicket(String clientKey);

    /**
     * 更新client ticket接口
     *
     * @param clientKey app在抖音开放平台上对应的client_key
     * @param callback client ticket更新的结果回调
     */
    void tryUpdateClientTicket(String clientKey, OpenCallback<String> callback);

    /**
     * 移除client ticket
     *
     * @param clientKey app在抖音开放平台上对应的client_key
     */
    void removeClientTicket(String clientKey);

    /**
     * 获取access ticket
     *
     * @param clientKey app在抖音开放平台上对应的client_key
     * @param openId    当前登陆用户的openid
     * @return access ticket
     */
    AccessTicketData getAccessTicket(String clientKey, String openId);

    /**
     * 更新access ticket接口
     *
     * @param clientKey app在抖音开放平台上对应的client_key
     * @param openId    当前登陆用户的openid
     * @param callback  access ticket更新的结果回调
     */
    void tryUpdateAccessTicket(String clientKey, String openId, OpenCallback<AccessTicketData> callback);

    /**
     * 移除access ticket
     *
     * @param clientKey app在抖音开放平台上对应的client_key
     * @param openId    当前登陆用户的openid
     */
    void removeAccessTicket(String clientKey, String openId);
}
