/*
 * Wraps the profile-card network calls, running each request synchronously through
 * OpenNetworkManager and reporting the outcome straight to a callback on the calling thread. Each
 * public method except the cover upload picks NewProfileApi or ProfileRequestFactory by
 * isNewProfile; the cover upload always uses NewProfileApi. Profile and video-list responses hold
 * an encrypted card_data or video_data field, which is Base64-decoded and decrypted with a key
 * built from the seed and open_trace_id response headers, then parsed into a VideoConfig or
 * VideoItem list. The three write calls parse the body as ApiResponse and treat err_no 0 as
 * success.
 */
package com.bytedance.sdk.open.aweme.openprofile

import android.content.Context
import android.text.TextUtils
import android.util.Base64
import com.bytedance.sdk.open.aweme.commonbase.net.OpenNetworkManager
import com.bytedance.sdk.open.aweme.commonbase.net.interceptor.OpenException
import com.bytedance.sdk.open.aweme.core.net.OpenHostResponse
import com.bytedance.sdk.open.aweme.openprofile.api.OpenProfileConstants
import com.bytedance.sdk.open.aweme.openprofile.openmodel.RequestModel
import com.bytedance.sdk.open.aweme.utils.GsonUtil
import com.bytedance.sdk.open.aweme.utils.LogUtils
import com.bytedance.sdk.open.aweme.utils.Md5Utils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.text.SimpleDateFormat
import java.util.Calendar
import kotlin.random.Random
import org.json.JSONArray
import org.json.JSONObject

/**
 * Holds no request state. Its only instance state is the lazily built Gson, so one helper can
 * serve many calls.
 */
internal class ProfileRequesterHelper {

    /**
     * Returns whole years between the given yyyy-MM-dd date and now, or -1 when the date is in the
     * future or cannot be parsed.
     */
    private fun calculateAge(birth: String?): Int {
        try {
            val date = SimpleDateFormat("yyyy-MM-dd").parse(birth)
            val calendar = Calendar.getInstance()
            // A birth date later than the current moment is rejected before any field arithmetic,
            // so a negative age never comes out of the subtraction below.
            if (calendar.before(date)) {
                return -1
            }
            val yearNow = calendar[Calendar.YEAR]
            val monthNow = calendar[Calendar.MONTH]
            val dayNow = calendar[Calendar.DAY_OF_MONTH]
            calendar.time = date
            val yearBirthday = calendar[Calendar.YEAR]
            val monthBirthday = calendar[Calendar.MONTH]
            val dayBirthday = calendar[Calendar.DAY_OF_MONTH]
            // Starts from the plain year difference and takes one off if this year's birthday has
            // not come yet. Example: a year difference of 24, the same month, the current day 10
            // and the birth day 15 gives 23. A later birth month also gives 23, and an earlier one
            // keeps 24.
            var age = yearNow - yearBirthday
            if (monthNow <= monthBirthday) {
                if (monthNow == monthBirthday) {
                    if (dayNow < dayBirthday) {
                        age--
                    }
                } else {
                    age--
                }
            }
            return age
        } catch (e: Exception) {
            return -1
        }
    }

    /**
     * Built on first use under a lock, so concurrent first calls from different threads still get
     * one instance.
     */
    private val gsonLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { GsonUtil.getGson() }

    private val gson: Gson get() = gsonLazy.value

    companion object {
        private const val TAG = "open_profile_ProfileRequesterHelper"
    }

    /**
     * Derives a per-video id from the MD5 hex of "open_id=" plus showCardOpenId plus "video_Id:"
     * plus awemeId, so the same viewer and video always give the same id.
     */
    private fun buildVideoSign(videoInfo: VideoItem?, requestModel: RequestModel): String? {
        return Md5Utils.hexDigest(
            "open_id=" +
                    requestModel.showCardOpenId +
                    "video_Id:" +
                    videoInfo!!.awemeId
        ).takeIf {
            it != null
        } ?: run {
            requestModel.showCardOpenId + Random.nextInt() + System.currentTimeMillis()
        }
    }

    private fun decryptCardData(seed: String, traceId: String, cardData: String): String? {
        try {
            // The key is the MD5 hex of traceId, seed and traceId joined in that order, and its
            // characters are used as the key bytes. Both headers must match what the server used,
            // or decryption fails.
            val key = Md5Utils.hexDigest(traceId + seed + traceId)
            val result = Base64.decode(cardData, Base64.DEFAULT)
            // The decrypted bytes are turned into a String with the platform default charset.
            return String(AesCipher().decrypt(result, key.toByteArray()))
        } catch (e: Exception) {
            // Any decode or decrypt failure is logged and reported as null, which every caller
            // turns into an "body is empty" failure.
            LogUtils.w(TAG, e.message)
        }

        return null
    }

    /**
     * Expects the decrypted text to be a JSON array with one video per element. A failure on any
     * element drops the whole list and returns null, unlike the profile parser, which skips bad
     * videos one at a time.
     */
    private fun parseVideoList(decryptData: String, requestModel: RequestModel): List<VideoItem?>? {
        try {
            val videoInfos = ArrayList<VideoItem?>()
            val jsonArray = JSONArray(decryptData)
            for (index in 0 until jsonArray.length()) {
                // optString on an object element gives back its JSON text, which Gson then parses
                // into a VideoItem.
                val videoStr = jsonArray.optString(index)
                val videoInfo = gson.fromJson<VideoItem?>(videoStr, VideoItem::class.java)
                videoInfo!!.videoId = buildVideoSign(videoInfo, requestModel)
                videoInfos.add(videoInfo)
            }
            return videoInfos

        } catch (e: Exception) {
            LogUtils.e(TAG, e)
        }
        return null
    }

    /**
     * Fetches the profile card and reports a VideoConfig. Thrown exceptions and transport failures
     * go to onFail, but a business error code (err_no other than 0) still goes to onSuccess.
     */
    private fun requestProfile(
        context: Context?,
        requestModel: RequestModel,
        header: HashMap<String, String>,
        isNewProfile: Boolean,
        requestCallback: ResultCallback<VideoConfig?>
    ) {
        val response: OpenHostResponse
        // 请求核心逻辑
        try {
            response = OpenNetworkManager.with(context!!.applicationContext).execute(
                if (isNewProfile) {
                    NewProfileApi.buildCardProfileRequest(requestModel, header)
                } else {
                    ProfileRequestFactory.buildProfileInfoRequest(requestModel, header)
                }
            )
        } catch (e: Exception) {
            // Exceptions from building or executing the request are reported as ERR_UNKNOWN with
            // the exception message.
            LogUtils.w(TAG, e.message)
            requestCallback.onFail(OpenProfileConstants.ERR_UNKNOWN, e.message)
            return
        }

        // A failed response whose throwable is an OpenException passes its own code and message on
        // to the caller. Any other failure falls through to the final else branch.
        if (!response.isSuccessful && response.throwable is OpenException) {
            requestCallback.onFail(
                response.code,
                response.message ?: "net error"
            )
            return
        }

        if (response.isSuccessful && response.body?.jsonBody() != null) {
            // 业务结果，需要根据err_no来判断
            val result = response.body.jsonBody()
            //解析json，根据协议
            val errCode = result.optInt("err_no", -1000)
            val description = result.optString("err_msg")
            // The model carries err_no in videoType and err_msg in title, so a caller of onSuccess
            // must check videoType to tell real data from a business error.
            val model = VideoConfig().apply {
                videoType = errCode
                title = description
                index = 0
                url = ""
            }
            if (errCode == 0) {
                val dataObj = result.optJSONObject("data")
                if (dataObj == null) {
                    LogUtils.e(TAG, "requestProfile decryptData error")
                    requestCallback.onFail(
                        OpenProfileConstants.ERR_UNKNOWN,
                        "body is empty"
                    )
                    return
                }
                // Absent headers become empty strings rather than null, so decryptCardData is
                // always called and fails on its own if the key is wrong.
                val seed = response.headers.firstHeaderString("seed") ?: ""
                val traceId = response.headers.firstHeaderString("open_trace_id") ?: ""
                val cardData = dataObj.optString("card_data")
                val decryptData = decryptCardData(seed, traceId, cardData)
                if (decryptData == null) {
                    LogUtils.e(TAG, "requestProfile decryptData error")
                    requestCallback.onFail(
                        OpenProfileConstants.ERR_UNKNOWN,
                        "body is empty"
                    )
                    return
                }
                // Parse errors from the decrypted profile JSON are caught here so they become an
                // onFail instead of escaping the callback flow.
                try {
                    val userObj = JSONObject(decryptData)
                    parseProfileData(userObj, model, requestModel)
                } catch (e: Exception) {
                    LogUtils.e(TAG, "requestProfile parseProfileData error")
                    requestCallback.onFail(
                        OpenProfileConstants.ERR_UNKNOWN,
                        "body is empty"
                    )
                    return
                }
            } else {
                // For a non-zero err_no no data is decrypted, and the pre-filled model with only
                // the code and message is delivered through onSuccess below.
                LogUtils.e(TAG, "requestProfile errCode=$errCode description=$description")
            }
            requestCallback.onSuccess(model)
            return
        } else {
            // Reached when the call succeeded but had no JSON body, or failed without an
            // OpenException.
            LogUtils.e(TAG, "requestProfile net error")
            requestCallback.onFail(
                OpenProfileConstants.ERR_UNKNOWN,
                response.message ?: "net error"
            )
            return
        }
    }

    /**
     * Copies the decrypted profile fields into the VideoConfig fields named below, fills urlList
     * and coverUrl from the avatar, computes sortOrder from the birthday, and builds the video
     * items.
     */
    private fun parseProfileData(
        data: JSONObject, profileModel: VideoConfig, requestModel: RequestModel
    ) {
        profileModel.shareUrl = data.optString("nickname")
        profileModel.token = data.optString("client_name")
        val avatarObj = data.optJSONObject("avatar_168x168")
        if (avatarObj != null) {
            avatarObj.optString("uri")
            val urlList = avatarObj.optJSONArray("url_list")
            if (urlList != null) {
                val listUrls = ArrayList<String>()
                // Empty URLs are skipped. coverUrl is only set while it is still null, so the
                // first non-empty URL in url_list becomes the cover.
                for (urlIndex in 0 until urlList.length()) {
                    val url = urlList.getString(urlIndex)
                    if (!TextUtils.isEmpty(url)) {
                        if (profileModel.coverUrl == null) {
                            profileModel.coverUrl = url
                        }
                        listUrls.add(url)
                    }
                }
                profileModel.urlList = listUrls
            }
        }
        profileModel.sourceType = data.optInt("gender")
        profileModel.sourceId = data.optString("birthday")
        // sortOrder is -1 when the birthday is missing, malformed or in the future.
        profileModel.sortOrder = calculateAge(profileModel.sourceId)
        profileModel.authorName = data.optString("signature")
        profileModel.authorId = data.optString("school_name")
        profileModel.avatarUrl = data.optString("location")
        profileModel.district = data.optString("district")
        profileModel.category = data.optString("city")
        profileModel.language = data.optString("province")
        profileModel.region = data.optString("country")

        // The server's placeholder text in country, location, province or city is replaced with an
        // empty string. district is left as sent.
        if (TextUtils.equals(profileModel.region, "暂不设置")) {
            profileModel.region = ""
        }
        if (TextUtils.equals(profileModel.avatarUrl, "暂不设置")) {
            profileModel.avatarUrl = ""
        }
        if (TextUtils.equals(profileModel.language, "暂不设置")) {
            profileModel.language = ""
        }
        if (TextUtils.equals(profileModel.category, "暂不设置")) {
            profileModel.category = ""
        }
        profileModel.tag = data.optString("unique_id")
        profileModel.quality = data.optInt("short_id")
        profileModel.startTime = data.optLong("following_count")
        profileModel.endTime = data.optLong("fan_count")
        profileModel.durationMs = data.optLong("video_digg_count")
        profileModel.bitrate = data.optInt("video_count")
        profileModel.isLive = data.optBoolean("is_secret")
        profileModel.isAutoPlay = data.optBoolean("has_set_custom_video")
        profileModel.sortMode = data.optString("show_type")
        profileModel.pageNo = data.optInt("custom_video_count")
        // A missing follow_target becomes -1, not 0, so it can be told apart from a real zero.
        profileModel.pageSize = data.optInt("follow_target", -1)
        profileModel.isDownloadable = data.optBoolean("auth_follow_status", false)
        profileModel.isShareable = data.optBoolean("target_auth_follow_status", false)
        profileModel.isCommentable = data.optBoolean("auth_card_video", false)
        profileModel.isDuetEnabled = data.optBoolean("is_view_more", false)
        val videoList = data.optJSONArray("videos")
        // items is only assigned when the array exists and is non-empty, so an absent or empty
        // videos field leaves items at whatever VideoConfig holds by default.
        if (videoList != null && videoList.length() > 0) {
            val listVideos = ArrayList<VideoItem?>()
            val gson = Gson()
            for (index in 0 until videoList.length()) {
                // Each video is parsed on its own, so a bad entry is logged and skipped while the
                // rest are kept.
                try {
                    val innerVideo = videoList.optString(index)
                    var innerVideoConfig =
                        gson.fromJson<VideoItem>(innerVideo, VideoItem::class.java)
                    innerVideoConfig.videoId = buildVideoSign(innerVideoConfig, requestModel)
                    listVideos.add(innerVideoConfig)
                } catch (e: Exception) {
                    LogUtils.w(TAG, e.message)
                }
            }
            profileModel.items = listVideos
        }
    }

    /**
     * Sets the given video as the cover. Exceptions from building or executing the request are not
     * caught here, and a null callback just drops the result.
     */
    fun updateCoverVideo(
        context: Context,
        requestModel: RequestModel,
        videoId: String,
        requestCallback: ResultCallback<Boolean>?
    ) {
        // This always uses NewProfileApi and calls build() on the returned builder itself, unlike
        // the other calls, which hand the request straight to execute.
        var builder = NewProfileApi.buildCoverItemRequest(requestModel, videoId)
        var response = OpenNetworkManager.with(context).execute(builder.build())
        // On success the body is read as text and parsed as ApiResponse. Any parse failure
        // becomes 20001 with the exception message.
        if (response.isSuccessful) {
            val updateCoverResp: ApiResponse<Any>
            try {
                updateCoverResp =
                    gson.fromJson<ApiResponse<Any>>(
                        response.body.stringBody(),
                        CoverUpdateResponseType().type
                    )
                LogUtils.d(
                    TAG, ("updateCoverVideo err=${updateCoverResp.getErrNo()} " +
                            "errMsg=${updateCoverResp.getErrMsg()} logid=${updateCoverResp.getLogId()}")
                )
            } catch (e: Exception) {
                requestCallback?.onFail(
                    OpenProfileConstants.ERR_UNKNOWN,
                    e.message ?: ""
                )
                LogUtils.e(TAG, e)
                return
            }
            if (updateCoverResp.getErrNo() == 0) {
                requestCallback?.onSuccess(true)
            } else {
                requestCallback?.onFail(updateCoverResp.getErrNo(), updateCoverResp.getErrMsg())
            }
        } else {
            // As in the other calls, an OpenException failure keeps the server code, and every
            // other failure is reported as ERR_UNKNOWN with the message or an empty string.
            if (!response.isSuccessful && response.throwable is OpenException) {
                requestCallback?.onFail(
                    response.code,
                    response.message ?: "net error"
                )
                return
            }
            requestCallback?.onFail(
                OpenProfileConstants.ERR_UNKNOWN,
                response.message ?: ""
            )
        }
    }

    /**
     * These TypeToken subclasses carry the generic ApiResponse<Any> type through to Gson.
     */
    internal class CoverUpdateResponseType :
        TypeToken<ApiResponse<Any>>()

    internal class ShowTypeResponseType : TypeToken<ApiResponse<Any>>()

    internal class ClearCoverResponseType : TypeToken<ApiResponse<Any>>()

    /**
     * Updates the profile's show type. Exceptions, transport errors, unparseable bodies and
     * non-zero err_no all end in onFail, and only err_no 0 gives onSuccess(true).
     */
    fun updateShowType(
        context: Context,
        requestModel: RequestModel,
        showType: String,
        isNewProfile: Boolean,
        requestCallback: ResultCallback<Boolean>
    ) {

        val response: OpenHostResponse
        try {
            response = OpenNetworkManager.with(context.applicationContext).execute(
                if (isNewProfile) {
                    NewProfileApi.buildShowTypeRequest(requestModel, showType)
                } else {
                    ProfileRequestFactory.buildUpdateShowTypeRequest(requestModel, showType)
                }
            )
        } catch (e: Exception) {
            LogUtils.e(TAG, e)
            requestCallback.onFail(
                OpenProfileConstants.ERR_UNKNOWN,
                e.message ?: ""
            )
            return
        }

        if (!response.isSuccessful && response.throwable is OpenException) {
            requestCallback.onFail(
                response.code,
                response.message ?: "net error"
            )
            return
        }

        /**
         * The JSON body check only guards against an empty or non-JSON reply. The body is then
         * read again as text for Gson to parse into ApiResponse.
         */
        if (response.isSuccessful && response.body?.jsonBody() != null) {
            val updateShowTypeResp: ApiResponse<Any>
            try {
                updateShowTypeResp =
                    gson.fromJson<ApiResponse<Any>>(
                        response.body.stringBody(),
                        ShowTypeResponseType().type
                    )
            } catch (e: Exception) {
                requestCallback.onFail(
                    OpenProfileConstants.ERR_UNKNOWN,
                    e.message ?: ""
                )
                LogUtils.e(TAG, e)
                return
            }
            if (updateShowTypeResp.getErrNo() == 0) {
                requestCallback.onSuccess(true)
            } else {
                requestCallback.onFail(
                    updateShowTypeResp.getErrNo(),
                    updateShowTypeResp.getErrMsg()
                )
            }
            return
        }

        /**
         * Covers a successful call with no JSON body and a failure without an OpenException.
         */
        requestCallback.onFail(
            OpenProfileConstants.ERR_UNKNOWN,
            response.message ?: "net error"
        )
    }

    /**
     * Public entry that starts the video-list request with an empty header map.
     */
    fun fetchVideos(
        context: Context,
        requestModel: RequestModel,
        videoIds: MutableList<String>,
        isNewProfile: Boolean,
        callback: VideoListCallback
    ) {
        requestVideos(context, requestModel, videoIds, HashMap(), isNewProfile, callback)
    }

    /**
     * Requests the listed videos, then decrypts the video_data field and parses it with
     * parseVideoList. Unlike requestProfile, a non-zero err_no is reported through onFail.
     */
    private fun requestVideos(
        context: Context,
        requestModel: RequestModel,
        videoIds: MutableList<String>,
        header: HashMap<String, String>,
        isNewProfile: Boolean,
        callback: VideoListCallback
    ) {
        val response: OpenHostResponse
        try {
            response =
                OpenNetworkManager.with(context.applicationContext).execute(
                    if (isNewProfile) {
                        NewProfileApi
                            .buildCardVideoRequest(requestModel, videoIds, header)
                    } else {
                        ProfileRequestFactory
                            .buildProfileVideoListRequest(requestModel, videoIds, header)
                    }
                )
        } catch (e: Exception) {
            LogUtils.w(TAG, e.message)
            callback.onFail(
                OpenProfileConstants.ERR_UNKNOWN,
                e.message ?: ""
            )
            return
        }

        if (!response.isSuccessful && response.throwable is OpenException) {
            callback.onFail(
                response.code,
                response.message ?: "net error"
            )
            return
        }

        if (response.isSuccessful && response.body?.jsonBody() != null) {
            // 业务结果，需要根据err_no来判断
            val result = response.body.jsonBody()
            //解析json，根据协议
            val errCode = result.optInt("err_no", -1000)
            val description = result.optString("err_msg")
            val model = VideoConfig().apply {
                videoType = errCode
                title = description
            }
            if (errCode == 0) {
                val seed = response.headers.firstHeaderString("seed") ?: ""
                val traceId = response.headers.firstHeaderString("open_trace_id") ?: ""
                val dataObj = result.optJSONObject("data")
                if (dataObj == null) {
                    LogUtils.e(TAG, "body is empty")
                    callback.onFail(
                        OpenProfileConstants.ERR_UNKNOWN,
                        "body is empty"
                    )
                    return
                }
                val videoData = dataObj.optString("video_data")
                // When the server sends no filter_reason, an empty JSONObject is passed on so the
                // callback never receives null.
                val filterReason = dataObj.optJSONObject("filter_reason") ?: JSONObject()
                val decryptData = decryptCardData(seed, traceId, videoData)
                if (decryptData == null) {
                    callback.onFail(
                        OpenProfileConstants.ERR_UNKNOWN,
                        "body is empty"
                    )
                    return
                }
                val videos = parseVideoList(decryptData, requestModel)
                // A null list means some element failed to parse, so the whole request is reported
                // as a failure instead of handing over a partial list.
                if (videos != null) {
                    callback.onVideosLoaded(videos, filterReason)
                } else {
                    callback.onFail(
                        OpenProfileConstants.ERR_UNKNOWN,
                        "parse video error"
                    )
                }
                return
            } else {
                // Here the server's own err_no and err_msg go to the caller, not ERR_UNKNOWN.
                callback.onFail(errCode, description)
                return
            }
        }

        callback.onFail(
            OpenProfileConstants.ERR_UNKNOWN,
            response.message ?: "net error"
        )
    }

    /**
     * Any successful response is parsed as ApiResponse, and err_no 0 means success. Exceptions
     * from execute are not caught here.
     */
    fun clearCoverVideo(
        context: Context,
        requestModel: RequestModel,
        isNewProfile: Boolean,
        requestCallback: ResultCallback<Boolean>?
    ) {

        // The old-profile path builds its request with
        // ProfileRequestFactory.buildCreateFollowRequest, and the new path uses
        // NewProfileApi.buildEmptyRequest.
        var response =
            OpenNetworkManager.with(context).execute(
                if (isNewProfile) {
                    NewProfileApi.buildEmptyRequest(
                        requestModel
                    )
                } else {
                    ProfileRequestFactory.buildCreateFollowRequest(
                        requestModel
                    )
                }
            )

        if (response.isSuccessful) {
            val clearCoverResp: ApiResponse<Any>
            try {
                clearCoverResp =
                    gson.fromJson<ApiResponse<Any>>(
                        response.body.stringBody(),
                        ClearCoverResponseType().type
                    )
            } catch (e: Exception) {
                requestCallback?.onFail(
                    OpenProfileConstants.ERR_UNKNOWN,
                    e.message ?: ""
                )
                LogUtils.e(TAG, e)
                return
            }
            if (clearCoverResp.getErrNo() == 0) {
                requestCallback?.onSuccess(true)
            } else {
                requestCallback?.onFail(clearCoverResp.getErrNo(), clearCoverResp.getErrMsg())
            }
        } else {
            // Every failed response here becomes ERR_UNKNOWN, with no special case for
            // OpenException.
            requestCallback?.onFail(
                OpenProfileConstants.ERR_UNKNOWN,
                response.message ?: ""
            )
        }
    }

    /**
     * Public entry that starts the profile request with an empty header map.
     */
    fun fetchProfile(
        context: Context,
        request: RequestModel,
        isNewProfile: Boolean,
        listener: ResultCallback<VideoConfig?>
    ) {
        requestProfile(context, request, HashMap(), isNewProfile, listener)
    }

    /**
     * Receives the parsed video list with the server's filter_reason object, or a failure code and
     * message. Exactly one of the two is called per request.
     */
    interface VideoListCallback {
        fun onVideosLoaded(videoInfos: List<VideoItem?>, filterReason: JSONObject)
        fun onFail(code: Int, msg: String?)
    }
}
