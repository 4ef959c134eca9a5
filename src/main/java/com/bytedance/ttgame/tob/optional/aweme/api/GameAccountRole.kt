/*
 * Describes a game role with Gson field names and builds an extra JSON that adds the avatar URL
 * when set.
 */
package com.bytedance.ttgame.tob.optional.aweme.api

import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.google.gson.annotations.SerializedName
import org.json.JSONObject

class GameAccountRole @JvmOverloads constructor(
    @SerializedName("role_id")
    val roleID: String? = null,
    @SerializedName("role_name")
    val roleName: String? = null,
    @SerializedName("role_level")
    val roleLevel: String? = null,
    @SerializedName("server_id")
    val serverID: String? = null,
    @SerializedName("server_name")
    val serverName: String? = null,
    @SerializedName("avatar_url")
    val avatarUrl: String? = null,
    @SerializedName("extra")
    val extra: JSONObject? = null
) {

    /**
     * Omits the avatar; the empty string it passes is blank, so processExtra skips it.
     */
    constructor(
        roleID: String?,
        roleName: String?,
        roleLevel: String?,
        serverID: String?,
        serverName: String?,
        extra: JSONObject?
    ) : this(roleID, roleName, roleLevel, serverID, serverName, "", extra)

    fun processExtra(): JSONObject {
        return try {
            // Reparses extra's text into a new object so the put below leaves extra unchanged;
            // null starts from {}.
            val tmpExtra = JSONObject(extra?.toString() ?: "{}")
            if (!avatarUrl.isNullOrBlank()) {
                tmpExtra.put("avatar_url", avatarUrl)
            }
            tmpExtra
        } catch (e: Exception) {
            ALogger.e("GameAccountRole", "process extra exception!", e)
            // On failure returns the unmerged extra, or an empty object if null.
            extra ?: JSONObject()
        }
    }
}
