/*
 * Bundles the application context, event reporter and logger handed to TicketGuard.init.
 */
package jaldalix.optional.aweme

import android.content.Context

interface InitParam {

    val applicationContext: Context

    val monitor: EventReporter

    val logger: Logger

}
