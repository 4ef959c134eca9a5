/*
 * Holds a ticket with its type and timestamp signature, mapped from JSON by Gson. The cert may be
 * absent.
 */
package jaldalix.optional.aweme

import com.google.gson.annotations.SerializedName

data class TicketData(
    @SerializedName("type") val type: String,
    @SerializedName("ticket") val ticket: String,
    @SerializedName("ts_sign") val ts_sign:String,
    @SerializedName("cert") val cert :String?,
)
