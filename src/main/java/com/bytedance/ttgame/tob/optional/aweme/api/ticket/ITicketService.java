/*
 * Public lifecycle-service contract for two kinds of cached ticket: one client ticket with no key,
 * and access tickets keyed by OAuth code. Each kind has a read of the cached value, a refresh
 * whose outcome arrives through the ITicketCallback's onSuccess or onFail, and a removal. A
 * delegate can also be installed through setTicketDelegate.
 */
package com.bytedance.ttgame.tob.optional.aweme.api.ticket;

import com.bytedance.ttgame.tob.common.host.base.api.service.Public;
import com.bytedance.ttgame.tob.framework.service.annotation.ILifecycleService;
import com.bytedance.ttgame.tob.optional.aweme.api.callback.ITicketCallback;
import com.bytedance.ttgame.tob.optional.aweme.api.data.TicketEntity;

@Public
public interface ITicketService extends ILifecycleService {

    /**
     * 获取客户端SDK令牌
     */
    String getClientTicket();

    /**
     * 更新客户端SDK令牌，结果通过回调的onSuccess或onFail返回
     */
    void tryUpdateClientTicket(ITicketCallback<String> callback);

    /**
     * 删除缓存客户端SDK令牌
     */
    void removeClientTicket();

    /**
     * 更新AccessTicket，结果通过回调的onSuccess或onFail返回
     */
    void tryUpdateAccessTicket(String oauthCode, ITicketCallback<TicketEntity> callback);

    /**
     * 查询已经缓存的AccessTicket
     */
    TicketEntity getAccessTicket(String oauthCode);


    /**
     * 删除缓存AccessTicket
     */
    void removeAccessTicket(String oauthCode);

    void setTicketDelegate(ITicketDelegate delegate);
}
