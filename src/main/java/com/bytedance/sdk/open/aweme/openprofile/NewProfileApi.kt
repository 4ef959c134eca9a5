/*
 * Builds OpenHostRequest objects for the profile card endpoints on open-client.douyin.com: reading
 * a card's profile and videos, and updating the profile show type and cover item. Each builder
 * joins the host with a path constant, adds a JSON content-type header, and attaches the host's
 * open id and the SDK client key from DouYinSdkContext. The read builders pick self or other paths
 * and the ticket type from RequestModel.isHost, while the two update builders use ticket type 2.
 * buildCoverItemRequest returns an unbuilt Builder, so its caller must finish the request.
 */
package com.bytedance.sdk.open.aweme.openprofile

import com.bytedance.sdk.open.aweme.commonbase.net.mime.JsonRequestBody
import com.bytedance.sdk.open.aweme.core.net.OpenHostRequest
import com.bytedance.sdk.open.aweme.init.DouYinSdkContext
import com.bytedance.sdk.open.aweme.openprofile.openmodel.RequestModel
import org.json.JSONArray
import org.json.JSONObject
import java.util.HashMap

object NewProfileApi {
    private const val SELF_CARD_PROFILE_PATH = "/api/douyin/v1/user/card_profile/self/"
    private const val OTHER_CARD_PROFILE_PATH = "/api/douyin/v1/user/card_profile/other/"
    private const val SELF_CARD_VIDEO_PATH = "/api/douyin/v1/user/card_video/self/"
    private const val OTHER_CARD_VIDEO_PATH = "/api/douyin/v1/user/card_video/other/"
    private const val UPDATE_PROFILE_SHOW_TYPE_PATH = "/api/douyin/v1/user/update_profile_show_type/v3/"
    private const val UPDATE_COVER_ITEM_PATH = "/api/douyin/v1/user/update_cover_item/"

    /**
     * Produces a request with an empty URL and no headers, body or ticket settings.
     */
    fun buildEmptyRequest(model: RequestModel): OpenHostRequest {
        return OpenHostRequest.Builder("").build()
    }

    /**
     * Posts a JSON body holding only show_type to the update endpoint; putOpt leaves the key out
     * when showType is null.
     */
    fun buildShowTypeRequest(model: RequestModel, showType: String): OpenHostRequest {
        val url = StringBuilder()
            .append("https://open-client.douyin.com")
            .append(UPDATE_PROFILE_SHOW_TYPE_PATH)
            .toString()

        val headers = hashMapOf<String, String>().apply {
            put("Content-Type", "application/json; charset=utf-8")
        }

        val body = JSONObject().apply {
            putOpt("show_type", showType)
        }

        return OpenHostRequest.Builder(url)
            .setHeaders(headers)
            .post(JsonRequestBody(body))
            .setOpenId(model.hostOpenId)
            .setUseTicketType(2)
            .setClientKey(DouYinSdkContext.inst().clientKey ?: "")
            .build()
    }

    /**
     * Builds a GET request whose query carries the card owner's and viewer's open ids; the
     * caller's headers map is changed and reused as the request headers.
     */
    fun buildCardProfileRequest(
        model: RequestModel,
        headers: HashMap<String, String>
    ): OpenHostRequest {
        val url = StringBuilder("https://open-client.douyin.com").apply {
            this.append(if (model.isHost) SELF_CARD_PROFILE_PATH else OTHER_CARD_PROFILE_PATH)
            // target_open_id is always added, so it opens the query string and the later
            // parameters can start with "&".
            this.append("?target_open_id=").append(model.showCardOpenId)
            if (model.hostOpenId.isNotEmpty()) {
                // open_id is skipped when the host open id is empty, giving for example
                // "?target_open_id=X" alone.
                this.append("&open_id=").append(model.hostOpenId)
            }
            //custom max video count
            val customMaxVideoCount = model.extra?.getInt("custom_max_video_count", -1)
            // Writes into the caller's map, so the Content-Type entry stays in that map after this
            // call.
            headers.put("Content-Type", "application/json; charset=utf-8")
            // The value is null only when extra is null; otherwise whatever getInt returns,
            // including its -1 fallback, is appended.
            if (customMaxVideoCount != null) {
                this.append("&custom_max_video_count=").append(customMaxVideoCount)
            }
        }.toString()

        // ticket type 2 for the host's own card, 4 for another user's card
        val ticketType = if (model.isHost) {
            2
        } else {
            4
        }
        return OpenHostRequest.Builder(url)
            .get()
            .setHeaders(headers)
            .setUseTicketType(ticketType)
            .setOpenId(model.hostOpenId)
            .setClientKey(DouYinSdkContext.inst().clientKey)
            .build()
    }

    /**
     * Uses the same URL and ticket rules as buildCardProfileRequest but sends a POST whose body
     * lists the requested video ids.
     */
    fun buildCardVideoRequest(
        model: RequestModel,
        videoIds: List<String>,
        headers: HashMap<String, String>
    ): OpenHostRequest {
        val url = StringBuilder("https://open-client.douyin.com").apply {
            this.append(if (model.isHost) SELF_CARD_VIDEO_PATH else OTHER_CARD_VIDEO_PATH)
            this.append("?target_open_id=").append(model.showCardOpenId)
            if (model.hostOpenId.isNotEmpty()) {
                this.append("&open_id=").append(model.hostOpenId)
            }
            headers.put("Content-Type", "application/json; charset=utf-8")

            val customMaxVideoCount = model.extra?.getInt("custom_max_video_count", -1)

            if (customMaxVideoCount != null) {
                this.append("&custom_max_video_count=").append(customMaxVideoCount)
            }
        }.toString()

        // ticket type 2 for the host's own card, 4 for another user's card
        val ticketType = if (model.isHost) {
            2
        } else {
            4
        }

        // The ids keep their list order; an empty list sends "aweme_ids": [].
        val videoArray = JSONArray()
        for(item in videoIds){
            videoArray.put(item)
        }

        val body = JSONObject().apply {
            put("aweme_ids", videoArray)
        }


        return OpenHostRequest.Builder(url)
            .setHeaders(headers)
            .post(JsonRequestBody(body))
            .setUseTicketType(ticketType)
            .setOpenId(model.hostOpenId)
            .setClientKey(DouYinSdkContext.inst().clientKey ?: "")
            .build()
    }

    /**
     * build() is not called here, so the caller can set more options on the returned Builder
     * first.
     */
    fun buildCoverItemRequest(model: RequestModel, videoId: String): OpenHostRequest.Builder {
        val url = StringBuilder()
            .append("https://open-client.douyin.com")
            .append(UPDATE_COVER_ITEM_PATH)
            .toString()

        val headers = hashMapOf<String, String>().apply {
            put("Content-Type", "application/json; charset=utf-8")
        }

        val body = JSONObject().apply {
            // putOpt leaves item_id out when videoId is null.
            putOpt("item_id", videoId)
        }

        return OpenHostRequest.Builder(url)
            .setHeaders(headers)
            .post(JsonRequestBody(body))
            .setOpenId(model.hostOpenId)
            .setUseTicketType(2)
            .setClientKey(DouYinSdkContext.inst().clientKey ?: "")
    }
}
