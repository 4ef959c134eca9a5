/*
 * Copies the five ticket fields from an AccessTicketData into a new TicketEntity. A null input
 * yields an entity with none of these fields set, so callers never receive null.
 */
package jaldalix.optional.aweme

import com.bytedance.sdk.open.aweme.openticket.openmodel.AccessTicketData
import com.bytedance.ttgame.tob.optional.aweme.api.data.TicketEntity

object TicketConverter {
    fun convert(ticket: AccessTicketData?): TicketEntity {
        val openTicket = TicketEntity()
        ticket?.let {
            openTicket.clientKey = it.clientKey
            openTicket.openId = it.openId
            openTicket.ticket = it.ticket
            openTicket.expireTime = it.expireTime
            openTicket.updateTimeStamp = it.updateTimeStamp
        }
        return openTicket
    }
}
