/*
 * Initializes TicketGuardCore with the given parameters, then exposes that same core as the shared
 * request channel.
 */
package jaldalix.optional.aweme

import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

object TicketGuard {

    var service: RequestChannel? = null
        private set

    @JvmStatic
    @JvmOverloads
    fun init(
        ticketGuardInitParam: InitParam,
        initCallback: ((Boolean) -> Unit)? = null
    ) {
        TicketGuardCore.instance.init(ticketGuardInitParam, initCallback)
        service = TicketGuardCore.instance
    }

}
