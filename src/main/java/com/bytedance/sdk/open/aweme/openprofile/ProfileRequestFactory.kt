/*
 * Builds the HTTP requests for a profile card: reading profile info and a video list, changing how
 * the card is shown, following a user and changing a video cover. Each builder joins the shared
 * host with a fixed path and open-id query parameters. It fills headers from the RequestModel
 * tokens and reads the SDK context singleton for the client key and the ticket settings. The
 * model's host flag chooses between the self and other paths, and between the user access token
 * and a client token or ticket. The object keeps only constants, so the builders can be called in
 * any order.
 */
package com.bytedance.sdk.open.aweme.openprofile

import com.bytedance.sdk.open.aweme.commonbase.net.mime.JsonRequestBody
import com.bytedance.sdk.open.aweme.core.OpenSdkTicketService
import com.bytedance.sdk.open.aweme.core.OpenServiceManager
import com.bytedance.sdk.open.aweme.core.net.OpenHostRequest
import com.bytedance.sdk.open.aweme.init.DouYinSdkContext
import com.bytedance.sdk.open.aweme.openprofile.openmodel.RequestModel
import org.json.JSONArray
import org.json.JSONObject

object ProfileRequestFactory {
    /**
     * Every builder below appends its path and query to this host, so changing it moves all
     * requests at once.
     */
    private const val baseUrl: String = "https://open-client.douyin.com"
    private const val profileInfoSelfPath = "/api/douyin/v1/user/get_profile_info/v2/self/"
    private const val profileInfoOtherPath = "/api/douyin/v1/user/get_profile_info/v2/other/"
    private const val profileVideoListSelfPath = "/api/douyin/v1/user/get_profile_video_list/v2/self/"
    private const val profileVideoListOtherPath = "/api/douyin/v1/user/get_profile_video_list/v2/other/"
    private const val updateShowTypePath = "/api/douyin/v1/user/update_profile_show_type/v2/"
    private const val createFollowPath = "/api/douyin/v1/user/create_profile_follow"

    //更新profile卡片的展示类型
    fun buildUpdateShowTypeRequest(
        model: RequestModel,
        showType: String
    ): OpenHostRequest {
        val urlBuilder = StringBuilder(baseUrl)
        urlBuilder.append(updateShowTypePath)

        // Ids are appended as given with no encoding, so they must already be URL-safe.
        urlBuilder.append("?open_id=")
            .append(model.hostOpenId)

        urlBuilder.append("&target_open_id=")
            .append(model.showCardOpenId)

        val headers = HashMap<String, String>()
        headers["Content-Type"] = "application/json; charset=utf-8"

        // A null host token becomes an empty string here, since the header map holds non-null
        // values only.
        headers["access-token"] = model.hostAccessToken?:""
            // Only for the host is the token also sent as owner_check in the query and as the
            // ticket guard target header; for other viewers only the access-token header carries
            // it.
            if (model.isHost) {
            urlBuilder.append("&owner_check=")
                .append(model.hostAccessToken ?: "")
            headers["bd-ticket-guard-target"] =
                model.hostAccessToken
        }
        // Ticket type is 2 when the SDK context enables access tickets and 0 otherwise, whatever
        // the host flag is.
        var useTicketType = 0
        if (DouYinSdkContext.inst().isUseAccessTicket()) {
            useTicketType = 2
        }
        // putOpt leaves out a key whose value is null, so a missing card code drops card_type from
        // the body instead of failing.
        val body = JSONObject()
        body.putOpt("card_type", model.cardType.code)
        body.putOpt("show_type", showType)

        val request = OpenHostRequest.Builder(urlBuilder.toString())
            .setHeaders(headers)
            .post(
                JsonRequestBody(
                    body
                )
            ).setOpenId(model.hostOpenId)
            .setUseTicketType(useTicketType)
            .setClientKey(
                DouYinSdkContext
                    .inst()
                    .clientKey
                    ?: ""
            )
            .build()
        return request
    }

    //抖音profile请求请求拼接参数
    fun buildProfileInfoRequest(
        model: RequestModel,
        headers: HashMap<String, String>,
    ): OpenHostRequest {
        // Example: a host card with open ids a and b and card code 1 gives the self path followed
        // by ?open_id=a&target_open_id=b&card_type=1; a non-host card uses the other path with the
        // same query.
        val urlBuilder = StringBuilder(baseUrl)
        urlBuilder
            .append(if (model.isHost) profileInfoSelfPath else profileInfoOtherPath)
            .append("?open_id=")
            .append(model.hostOpenId)
            .append("&target_open_id=")
            .append(model.showCardOpenId)
            .append("&card_type=")
            .append(model.cardType.code)

        // The caller's map is changed in place, so headers it already holds are kept unless one of
        // these keys overwrites them.
        headers["Content-Type"] = "application/json; charset=utf-8"
        var useTicketType = 0;
        // Host requests send the user's access token with ticket type 2 or 0, depending on the
        // access-ticket setting. Other requests send a client ticket with type 4 when client
        // tickets are on, or the model's client token with type 0.
        if (model.isHost) {
            headers["access-token"] = model.hostAccessToken
            headers["bd-ticket-guard-target"] =
                model.hostAccessToken
            if (DouYinSdkContext.inst().isUseAccessTicket()) {
                useTicketType = 2
            } else {
                useTicketType = 0
            }
        } else {
            if (DouYinSdkContext.inst().isUseClientTicket()) {
                val service = OpenServiceManager.getInst()
                    .getService(OpenSdkTicketService::class.java)
                // When the ticket service is not registered or gives no ticket, the header falls
                // back to an empty string.
                val ticket = service?.getClientTicket(DouYinSdkContext.inst().clientKey) ?: ""
                headers["access-token"] = ticket
                useTicketType = 4
            } else {
                headers["access-token"] = model.clientToken
                useTicketType = 0
            }
        }
        // This is a GET with no body, so card_type travels only in the query string.
        return OpenHostRequest.Builder(urlBuilder.toString())
            .get()
            .setHeaders(headers)
            .setUseTicketType(useTicketType)
            .setOpenId(model.hostOpenId)
            .setClientKey(
                DouYinSdkContext
                    .inst()
                    .clientKey
            )
            .build()
    }

    //抖音profile位置视频请求请求拼接参数
    fun buildProfileVideoListRequest(
        model: RequestModel,
        videoIds: MutableList<String>,
        headers: HashMap<String, String>
    ): OpenHostRequest {
        val body = JSONObject()
        val urlBuilder = StringBuilder(baseUrl)
        urlBuilder
            .append(if (model.isHost) profileVideoListSelfPath else profileVideoListOtherPath)
            .append("?open_id=")
            .append(model.hostOpenId)
            .append("&target_open_id=")
            .append(model.showCardOpenId)
            .append("&card_type=")
            .append(model.cardType.code)

        headers["Content-Type"] = "application/json; charset=utf-8"
        // Both branches below assign access-token again, so the branch logic alone decides the
        // value that is sent.
        headers["access-token"] =
            if (model.isHost) model.hostAccessToken else model.clientToken
        var useTicketType = 0;
        if (model.isHost) {
            headers["bd-ticket-guard-target"] =
                model.hostAccessToken
            headers["access-token"] = model.hostAccessToken
            if (DouYinSdkContext.inst().isUseAccessTicket()) {
                useTicketType = 2
            } else {
                useTicketType = 0
            }
        } else {
            if (DouYinSdkContext.inst().isUseClientTicket()) {
                val service = OpenServiceManager.getInst()
                    .getService(OpenSdkTicketService::class.java)
                val ticket = service?.getClientTicket(DouYinSdkContext.inst().clientKey) ?: ""
                headers["access-token"] = ticket
                useTicketType = 4
            } else {
                headers["access-token"] = model.clientToken
                useTicketType = 0
            }
        }
        // Each id is copied in list order into aweme_ids, and an empty list sends an empty array.
        val awemeIdArray = JSONArray()
        for (id in videoIds) {
            awemeIdArray.put(id)
        }
        body.put("aweme_ids", awemeIdArray)


        val request = OpenHostRequest.Builder(urlBuilder.toString())
            .setHeaders(headers)
            .post(JsonRequestBody(body))
            .setUseTicketType(useTicketType)
            .setOpenId(model.hostOpenId)
            .setClientKey(
                DouYinSdkContext
                    .inst()
                    .clientKey
                    ?: ""
            )
            .build()
        return request
    }

    /**
     * 为用户添加关注
     */
    fun buildCreateFollowRequest(
        model: RequestModel,
    ): OpenHostRequest {
        val openId = model.hostOpenId
        // Only open_id goes in the query; the target id travels in the JSON body instead.
        val urlBuilder = StringBuilder(baseUrl).apply {
            append(createFollowPath)
            append("?open_id=")
                .append(openId)
        }

        val body = JSONObject().apply {
            put("target_open_id", model.showCardOpenId)
        }
        // This builder sets only the two token headers, with no Content-Type header, ticket type,
        // open id or client key.
        val headers = HashMap<String, String>()
        headers["access-token"] = model.hostAccessToken
        headers["bd-ticket-guard-target"] = model.hostAccessToken

        val request = OpenHostRequest.Builder(urlBuilder.toString())
            .setHeaders(headers)
            .post(
                JsonRequestBody(body)
            ).build()
        return request
    }

    //更新视频的封面图
    fun buildUpdateCoverItemBuilder(
        model: RequestModel,
        videoId: String
    ): OpenHostRequest.Builder {
        val urlBuilder = StringBuilder(baseUrl).apply {
            append("/api/douyin/v1/user/update_cover_item/")
        }
        val headers = HashMap<String, String>()
        headers["Content-Type"] = "application/json; charset=utf-8"

        val body = JSONObject()
        body.putOpt("item_id", videoId)
        headers["access-token"] = model.hostAccessToken
        headers["bd-ticket-guard-target"] = model.hostAccessToken
        var useTicketType = 0;
        // As in the other host builders, the access-ticket setting selects ticket type 2 here.
        if (DouYinSdkContext.inst().isUseAccessTicket()) {
            useTicketType = 2
        }

        // The builder is returned without calling build(), so the caller must build it and may add
        // more settings first.
        val requestBuilder = OpenHostRequest.Builder(urlBuilder.toString())
            .setHeaders(headers)
            .post(
                JsonRequestBody(body)
            ).setOpenId(model.hostOpenId)
            .setUseTicketType(useTicketType)
            .setClientKey(
                DouYinSdkContext
                    .inst()
                    .clientKey
                    ?: ""
            )
        return requestBuilder
    }

}
