/*
 * Tells the service framework that ITicketService is implemented by TicketService. getApiName and
 * getImplName return both fully qualified names, and newInstance builds a fresh TicketService on
 * each call. isLifecycle returns true, which matches ITicketService extending ILifecycleService.
 */
package com.bytedance.ttgame.tob.optional.aweme.api.ticket;

import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;
import com.bytedance.ttgame.tob.optional.aweme.impl.ticket.TicketService;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class ITicketService__ServiceConfig implements IServiceConfig {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public ITicketService newInstance() {
        // When PatchProxy returns a non-null result, that object is cast and returned as the
        // instance instead of a new TicketService.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "5131699c657fbf42868dd9cb0c6f7f7a");
        if (result != null) {
            return (ITicketService) result.result;
        }
        return new TicketService();
    };
    @Override
    public String getApiName() {
        return "com.bytedance.ttgame.tob.optional.aweme.api.ticket.ITicketService";
    }
    @Override
    public String getImplName() {
        return "com.bytedance.ttgame.tob.optional.aweme.impl.ticket.TicketService";
    }
    @Override
    public boolean isLifecycle() {
        return true;
    }
}
