/*
 * Exposes four profile-card operations that share one shape: record the invocation, check context
 * and RequestModel synchronously and report bad input to the callback, then submit a task that
 * calls ProfileRequesterHelper and forwards its outcome. Fetching a card maps the returned
 * VideoConfig into an OpenProfileModel holding base info and a filtered video list, and fetching
 * videos by id maps VideoItem results the same way. Switching the show mode and changing the cover
 * video accept host requests only and answer with a Boolean. No state is kept besides the
 * requester, and a null callback makes every call fire-and-forget.
 */
package com.bytedance.sdk.open.aweme.openprofile

import android.content.Context
import android.text.TextUtils
import com.bytedance.sdk.open.aweme.helper.OpenEventHelper
import com.bytedance.sdk.open.aweme.openprofile.api.BaseProfileApi
import com.bytedance.sdk.open.aweme.openprofile.api.OpenProfileConstants
import com.bytedance.sdk.open.aweme.openprofile.api.ProfileCallback
import com.bytedance.sdk.open.aweme.openprofile.openmodel.OpenBaseInfo
import com.bytedance.sdk.open.aweme.openprofile.openmodel.OpenProfileModel
import com.bytedance.sdk.open.aweme.openprofile.openmodel.OpenVideoInfo
import com.bytedance.sdk.open.aweme.openprofile.openmodel.RequestModel
import com.bytedance.sdk.open.aweme.utils.LogUtils
import com.bytedance.sdk.open.aweme.utils.ThreadUtils
import org.json.JSONObject

/**
 * 个人空间卡片 SDK 实现：封装主页拉取、视频列表获取、卡片模式/封面切换等能力，并统一做空校验与数据映射。
 */
internal open class DouYinProfileApiImpl : BaseProfileApi {

    /**
     * One requester per API object; all four operations go through it.
     */
    private val cardService = ProfileRequesterHelper()

    private fun toOpenBaseInfo(data: VideoConfig): OpenBaseInfo {
        val baseInfo = OpenBaseInfo()
        baseInfo.nickName = data.shareUrl
        baseInfo.avatar = data.coverUrl
        baseInfo.fanCount = data.endTime
        baseInfo.videoDiggCount = data.durationMs
        baseInfo.isSecret = data.isLive
        baseInfo.hasSetCustomVideo = data.isAutoPlay
        baseInfo.showType = data.sortMode
        baseInfo.customVideoCount = data.pageNo
        baseInfo.authCardVideo = data.isCommentable
        baseInfo.isViewMore = data.isDuetEnabled
        baseInfo.signature = data.authorName

        // uniqueId prefers tag when it is non-empty, else quality as text when it is non-zero; if
        // neither applies, uniqueId keeps the OpenBaseInfo default. Example: an empty tag with
        // quality 3 gives "3".
        if (!TextUtils.isEmpty(data.tag)) {
            baseInfo.uniqueId = data.tag
        } else if (data.quality != 0) {
            baseInfo.uniqueId = data.quality.toString()
        }
        return baseInfo
    }

    /**
     * A null list yields an empty list, never null.
     */
    private fun toOpenVideoList(videoInfoList: List<VideoItem>? = null): ArrayList<OpenVideoInfo> {
        val videoInfos = ArrayList<OpenVideoInfo>()
        if (videoInfoList != null) {
            for (info in videoInfoList) {
                val videoInfo = OpenVideoInfo()
                videoInfo.videoId = info.awemeId
                videoInfo.title = info.description
                videoInfo.diggCount = info.diggCount
                videoInfo.videoWidth = info.videoWidth
                videoInfo.videoHeight = info.videoHeight
                videoInfo.coverUrlList = info.coverUrlList
                videoInfo.videoUrlList = info.videoUrlList
                videoInfo.isClientTop = info.isClientKeyTop
                // Entries without any video URL are dropped, so the result can be shorter than the
                // input; three items, one with an empty URL list, map to two.
                if (videoInfo.videoUrlList != null && !videoInfo.videoUrlList.isEmpty()) {
                    videoInfos.add(videoInfo)
                }
            }
        }
        return videoInfos
    }

    /**
     * Returns false only after logging and reporting ERR_PARAM_INVALID to the callback, so callers
     * just return; with a null callback it still returns false but nobody is notified.
     */
    private fun <T> validateRequest(model: RequestModel?, callback: ProfileCallback<T>?): Boolean {
        if (model == null) {
            LogUtils.w(TAG, "model is null")
            callback?.onFail(OpenProfileConstants.ERR_PARAM_INVALID, "model is null")
            return false
        }
        if (TextUtils.isEmpty(model.showCardOpenId)) {
            LogUtils.w(TAG, "showCardOpenId is empty")
            callback?.onFail(OpenProfileConstants.ERR_PARAM_INVALID, "showCardOpenId is empty")
            return false
        }
        return true
    }

    /**
     * The error fields come from the same VideoConfig as the profile data, and
     * fetchDouYinCardModel calls this only when videoType is 0.
     */
    private fun toProfileModel(data: VideoConfig): OpenProfileModel {
        val model = OpenProfileModel()
        model.errCode = data.videoType
        model.errMsg = data.title
        model.subErrCode = data.index
        model.subErrMsg = data.url
        model.baseInfo = toOpenBaseInfo(data)
        model.openVideoInfos = toOpenVideoList(data.items)
        return model
    }

    override fun fetchDouYinCardModel(context: Context?, model: RequestModel?, callback: ProfileCallback<OpenProfileModel>?) {
        // Each public method records the call first, even when its arguments are then rejected.
        OpenEventHelper.mobApiInvoke("fetchDouYinCardModel")
        if (context == null) {
            LogUtils.w(TAG, "fetchDouYinCardModel context == null")
            callback?.onFail(OpenProfileConstants.ERR_PARAM_INVALID, "context is null")
            return
        }
        if (!validateRequest(model, callback)) {
            return
        }
        // Argument failures are reported on the caller's thread; only the request itself runs in
        // the task handed to ThreadUtils.summit.
        ThreadUtils.summit(object : Runnable {
            override fun run() {
                // model!! cannot throw here: validateRequest has already rejected null, and the
                // parameter cannot change afterwards.
                cardService.fetchProfile(context,
                    model!!,
                    true,
                    object : ResultCallback<VideoConfig?> {
                        override fun onSuccess(data: VideoConfig?) {
                            if (data == null) {
                                LogUtils.w(TAG, "fetchDouYinCardModel data ==null")
                                callback?.onFail(OpenProfileConstants.ERR_UNKNOWN, "model is empty")
                                return
                            }
                            // A non-zero videoType is treated as an error: its value becomes the
                            // failure code and title becomes the message.
                            if (data.videoType != 0) {
                                LogUtils.w(TAG, "fetchDouYinCardModel  errCode=${data.videoType}")
                                callback?.onFail(data.videoType, data.title)
                                return
                            }
                            val openModel = toProfileModel(data)
                            callback?.onSuccess(openModel)
                        }

                        // Requester failures pass through with their own code and message
                        // unchanged.
                        override fun onFail(code: Int, msg: String?) {
                            callback?.onFail(code, msg)
                        }
                    }
                )
            }
        })
    }

    override fun getVideoUrlList(
        context: Context?,
        model: RequestModel?,
        videoIds: MutableList<String>?,
        callback: ProfileCallback<MutableList<OpenVideoInfo>>?
    ) {
        OpenEventHelper.mobApiInvoke("getVideoUrlList")
        if (context == null) {
            callback?.onFail(OpenProfileConstants.ERR_PARAM_INVALID, "param error")
            return
        }
        if (!validateRequest(model, callback)) {
            return
        }
        // Null and empty id lists fail before any request is made.
        if (videoIds.isNullOrEmpty()) {
            callback?.onFail(OpenProfileConstants.ERR_PARAM_INVALID, "videoIds is empty")
            return
        }
        ThreadUtils.summit(object : Runnable {
            override fun run() {
                cardService.fetchVideos(context,
                    model!!,
                    videoIds,
                    true,
                    object : ProfileRequesterHelper.VideoListCallback {
                        // Null entries are removed before mapping, and toOpenVideoList then drops
                        // items without video URLs, so a success can carry fewer videos than ids
                        // requested, or none.
                        override fun onVideosLoaded(videoInfos: List<VideoItem?>, filterReason: JSONObject) {
                            val openVideoList = toOpenVideoList(videoInfos.filterNotNull())
                            callback?.onSuccess(openVideoList)
                        }

                        override fun onFail(code: Int, msg: String?) {
                            callback?.onFail(code, msg)
                        }
                    }
                )
            }
        })
    }

    override fun switchCardShowMode(context: Context?, model: RequestModel?, mode: String?, callback: ProfileCallback<Boolean>?) {
        OpenEventHelper.mobApiInvoke("switchCardShowMode")
        if (context == null) {
            callback?.onFail(OpenProfileConstants.ERR_PARAM_INVALID, "param error")
            return
        }
        if (!validateRequest(model, callback)) {
            return
        }
        if (mode == null) {
            callback?.onFail(OpenProfileConstants.ERR_PARAM_INVALID, "mode is null")
            return
        }
        // Only a request with isHost set may change the mode; other requests fail with
        // ERR_PARAM_INVALID before anything is submitted.
        if (model == null || !model.isHost) {
            callback?.onFail(OpenProfileConstants.ERR_PARAM_INVALID, "only host support")
            return
        }

        ThreadUtils.summit(object : Runnable {
            override fun run() {
                cardService.updateShowType(context, model, mode, true, object : ResultCallback<Boolean> {
                    override fun onSuccess(data: Boolean?) {
                        // A null result is reported as false, so callers never receive null from
                        // this method.
                        callback?.onSuccess(data ?: false)
                    }

                    override fun onFail(code: Int, msg: String?) {
                        callback?.onFail(code, msg)
                    }
                })
            }
        })
    }

    override fun updateCoverVideo(context: Context?, model: RequestModel?, videoId: String?, callback: ProfileCallback<Boolean>?) {
        OpenEventHelper.mobApiInvoke("updateCoverVideo")
        if (context == null) {
            callback?.onFail(OpenProfileConstants.ERR_PARAM_INVALID, "param error")
            return
        }
        if (!validateRequest(model, callback)) {
            return
        }
        // Checks run in the order context, model, showCardOpenId, videoId, host, and only the
        // first failing check is reported.
        if (videoId == null) {
            callback?.onFail(OpenProfileConstants.ERR_PARAM_INVALID, "videoId is null")
            return
        }
        if (model == null || !model.isHost) {
            callback?.onFail(OpenProfileConstants.ERR_PARAM_INVALID, "only host support")
            return
        }

        ThreadUtils.summit(object : Runnable {
            override fun run() {
                cardService.updateCoverVideo(context, model, videoId, object : ResultCallback<Boolean> {
                    override fun onSuccess(data: Boolean?) {
                        // Unlike switchCardShowMode, a null result is forwarded as null.
                        callback?.onSuccess(data)
                    }

                    override fun onFail(code: Int, msg: String?) {
                        callback?.onFail(code, msg)
                    }
                })
            }
        })
    }

    companion object {
        private const val TAG = "DouYinProfileApiImpl"
    }
}
