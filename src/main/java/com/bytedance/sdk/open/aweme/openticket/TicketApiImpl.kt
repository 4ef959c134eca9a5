/*
 * Implements DouYinTicketApi by forwarding each call, with its nullable arguments and callback
 * unchanged, to the TicketManager singleton. The class keeps no state, so all instances behave
 * alike. Access-ticket calls pass both the client key and the open id, and client-ticket calls
 * pass the client key alone.
 */
package com.bytedance.sdk.open.aweme.openticket

import com.bytedance.sdk.open.aweme.core.OpenCallback
import com.bytedance.sdk.open.aweme.openticket.api.DouYinTicketApi
import com.bytedance.sdk.open.aweme.openticket.openmodel.AccessTicketData

class TicketApiImpl : DouYinTicketApi {

    override fun getAccessTicket(clientKey: String?, openId: String?): AccessTicketData? {
        return TicketManager.getInstance().loadAccessTicket(clientKey, openId)
    }

    override fun getClientTicket(clientKey: String?): String? {
        return TicketManager.getInstance().getClientTicket(clientKey)
    }

    override fun removeAccessTicket(clientKey: String?, openId: String?) {
        TicketManager.getInstance().removeAccessTicket(clientKey, openId)
    }

    override fun removeClientTicket(clientKey: String?) {
        TicketManager.getInstance().removeClientTicket(clientKey)
    }

    /**
     * This method returns nothing; success or failure is reported only through the callback that
     * TicketManager.fetchAccessTicket receives.
     */
    override fun tryUpdateAccessTicket(
        clientKey: String?,
        openId: String?,
        callback: OpenCallback<AccessTicketData>?
    ) {
        TicketManager.getInstance().fetchAccessTicket(clientKey, openId, callback)
    }

    override fun tryUpdateClientTicket(clientKey: String?, callback: OpenCallback<String>?) {
        TicketManager.getInstance().fetchClientTicket(clientKey, callback)
    }
}
