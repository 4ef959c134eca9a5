/*
 * Holds a game role's data for Gson. Each property maps to a snake_case JSON key. App id, game
 * user id and union type are required, and the role, server and extra fields default to null.
 */
package jaldalix.optional.aweme

import com.google.gson.annotations.SerializedName

class AwemeRoleInfo(
    @SerializedName("app_id")
    val appID: String,
    @SerializedName("game_user_id")
    val gameUserID: String,
    @SerializedName("union_type")
    val unionType: Int,
    @SerializedName("role_id")
    val roleID: String? = null,
    @SerializedName("role_name")
    val roleName: String? = null,
    @SerializedName("role_level")
    val roleLevel: String? = null,
    @SerializedName("server_id")
    val sererID: String? = null,
    @SerializedName("server_name")
    val serverName: String? = null,
    @SerializedName("extra")
    val extra: String? = null,
)
