/*
 * Public entry point for the profile card features. Each method first records its name with
 * OpenEventHelper and validates its RequestModel. Then it either calls OpenProfileCardManager
 * directly (showing, hiding, closing, controlling) or submits a background task that calls the
 * shared ProfileRequesterHelper and passes the result to the caller's callback. fetchCardModel
 * turns the fetched VideoConfig into an OpenProfileModel and stores the playable VideoItems under
 * showCardOpenId in the card manager. playVideo later finds its video in such a stored list and
 * hands the matching index to a PlayVideoTask.
 */
package com.bytedance.sdk.open.aweme.openprofile;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.open.aweme.helper.OpenEventHelper;
import com.bytedance.sdk.open.aweme.init.DouYinSdkContext;
import com.bytedance.sdk.open.aweme.openprofile.api.OpenProfileApi;
import com.bytedance.sdk.open.aweme.openprofile.api.OpenProfileConstants;
import com.bytedance.sdk.open.aweme.openprofile.api.ProfileCallback;
import com.bytedance.sdk.open.aweme.openprofile.api.VideoStateListener;
import com.bytedance.sdk.open.aweme.openprofile.openmodel.GamePlayVideoModel;
import com.bytedance.sdk.open.aweme.openprofile.openmodel.OpenBaseInfo;
import com.bytedance.sdk.open.aweme.openprofile.openmodel.OpenProfileModel;
import com.bytedance.sdk.open.aweme.openprofile.openmodel.OpenVideoInfo;
import com.bytedance.sdk.open.aweme.openprofile.openmodel.RequestModel;
import com.bytedance.sdk.open.aweme.openprofile.settings.ProfileSettings;
import com.bytedance.sdk.open.aweme.utils.LogUtils;
import com.bytedance.sdk.open.aweme.utils.ThreadUtils;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;

import java.util.ArrayList;
import java.util.List;

public class OpenProfileImpl {

    private static final String LOG_TAG = "open_profile_OpenProfileImpl";

    /**
     * Set once inside getInstance under the class lock and then reused.
     */
    private static OpenProfileImpl instance;

    private OpenProfileImpl() {

    }

    /**
     * Double-checked creation: the outer test skips locking once the instance exists, and the
     * inner test stops two threads that both saw null from creating two instances.
     */
    public static OpenProfileImpl getInstance() {
        if (instance == null) {
            synchronized (OpenProfileImpl.class) {
                if (instance == null) {
                    instance = new OpenProfileImpl();
                }
            }
        }
        return instance;
    }

    /**
     * One repository shared by all requests; PlayVideoTask reaches it through its owner, which is
     * why the field is package-visible.
     */
    ProfileRequesterHelper cardRepository = new ProfileRequesterHelper();

    /**
     * Returns the awemeId at index in the list stored for the card, or null when no list is stored
     * or index is not below its size. PlayVideoPostTask uses it to label the play event.
     */
    String getVideoId(final RequestModel requestModel, int index) {
        OpenProfileCardManager profileCardManager = OpenProfileCardManager.getInstance();
        List<VideoItem> videoItems = profileCardManager.getVideoList(requestModel.showCardOpenId);
        if (videoItems != null && videoItems.size() > index) {
            VideoItem videoItem = videoItems.get(index);
            return videoItem.awemeId;
        }
        return null;
    }

    /**
     * The play task runs through ThreadUtils.summit, so this returns before any fetching starts;
     * index is the position in the stored list that playVideo matched.
     */
    private void submitPlayTask(final Activity activity, final RequestModel requestModel, int index, final GamePlayVideoModel videoModel, final VideoStateListener listener) {

        PlayVideoTask task = new PlayVideoTask(this, requestModel, activity, index, videoModel, listener);

        ThreadUtils.summit(task);
    }

    /**
     * Rules checked: a non-null model, non-empty hostOpenId and showCardOpenId, a cardType other
     * than NONE, a hostAccessToken when isHost is set, and a clientToken for non-host requests. A
     * null cardType passes here, so callers that need a specific type test it themselves.
     */
    private boolean checkParams(RequestModel model) {
        if (model == null) {
            LogUtils.w(LOG_TAG, "model is null");
            return false;
        }
        if (TextUtils.isEmpty(model.hostOpenId) || TextUtils.isEmpty(model.showCardOpenId)) {
            LogUtils.w(LOG_TAG, "hostOpenId or showCardOpenId is empty");
            return false;
        }

        if (model.cardType == VideoStyle.NONE) {
            LogUtils.w(LOG_TAG, "cardType error");
            return false;
        }

        if (model.isHost && TextUtils.isEmpty(model.hostAccessToken)) {
            LogUtils.w(LOG_TAG, "hostAccessToken is empty");
            return false;
        }

        // The clientToken rule is skipped when the SDK context uses a client ticket, e.g. isHost
        // false with an empty clientToken passes if isUseClientTicket() is true.
        if (!DouYinSdkContext.inst().isUseClientTicket() && !model.isHost && TextUtils.isEmpty(model.clientToken)) {
            LogUtils.w(LOG_TAG, "clientToken is empty");
            return false;
        }

        return true;
    }


    /**
     * Validation failures call onFail at once on the caller's thread; only MLBB_GAME_A and
     * MLBB_GAME_B cards are accepted. Success or failure of the fetch itself arrives later from
     * the repository callback.
     */
    public void fetchCardModel(final Context context, final RequestModel requestModel, final ProfileCallback<OpenProfileModel> profileCallback) {
        OpenEventHelper.mobApiInvoke("fetchDouYinCardModel");
        if (context == null) {
            LogUtils.w(LOG_TAG, "fetchDouYinCardModel context == null");
            if (profileCallback != null) {
                profileCallback.onFail(OpenProfileConstants.ERR_PARAM_INVALID, "context is null");
            }
            return;
        }
        if (!checkParams(requestModel)) {
            LogUtils.w(LOG_TAG, "fetchDouYinCardModel error param");
            if (profileCallback != null) {
                profileCallback.onFail(OpenProfileConstants.ERR_PARAM_INVALID, "param error");
            }
            return;
        }
        if (requestModel.cardType != VideoStyle.MLBB_GAME_A && requestModel.cardType != VideoStyle.MLBB_GAME_B) {
            LogUtils.w(LOG_TAG, "fetchDouYinCardModel card type error");
            if (profileCallback != null) {
                profileCallback.onFail(OpenProfileConstants.ERR_PARAM_CARD_TYPE, "card type error");
            }
            return;
        }
        // Sets from = 1 on the caller's own model before it is handed to the repository.
        requestModel.from = 1;
        ThreadUtils.summit(new Runnable() {
            @Override
            public void run() {

                cardRepository.fetchProfile(
                        context,
                        requestModel,
                        false,
                        new ResultCallback<VideoConfig>() {

                            // No @Override: this helper is reached through onSuccess. A null
                            // result and a non-zero videoType both end in onFail without building
                            // a model.
                            public void onResult(VideoConfig data) {

                                if (data == null) {
                                    LogUtils.w(LOG_TAG, "fetchDouYinCardModel data ==null");
                                    if (profileCallback != null) {
                                        profileCallback.onFail(OpenProfileConstants.ERR_UNKNOWN, "model is empty");
                                    }
                                    return;
                                }
                                // videoType carries the result code and title the message; any
                                // non-zero code is forwarded to the caller unchanged.
                                if (data.videoType != 0) {
                                    LogUtils.w(LOG_TAG, "fetchDouYinCardModel  errCode=" + data.videoType);
                                    if (profileCallback != null) {
                                        profileCallback.onFail(data.videoType, data.title);
                                    }
                                    return;
                                }
                                OpenProfileModel openProfileModel = new OpenProfileModel();
                                try {
                                    // Always 0 at this point, because non-zero codes returned
                                    // above.
                                    openProfileModel.errCode = data.videoType;
                                    openProfileModel.errMsg = data.title;
                                    openProfileModel.subErrCode = data.index;
                                    openProfileModel.subErrMsg = data.url;

                                    // VideoConfig fields are copied into OpenBaseInfo fields with
                                    // different names, as listed; when either class changes,
                                    // follow these assignments rather than the names.
                                    OpenBaseInfo openBaseInfo = new OpenBaseInfo();
                                    openProfileModel.baseInfo = openBaseInfo;
                                    openBaseInfo.nickName = data.shareUrl;
                                    openBaseInfo.avatar = data.coverUrl;
                                    openBaseInfo.location = data.avatarUrl;
                                    openBaseInfo.city = data.category;
                                    openBaseInfo.province = data.language;
                                    openBaseInfo.country = data.region;
                                    openBaseInfo.clientName = data.token;

                                    openBaseInfo.fanCount = data.endTime;
                                    openBaseInfo.videoDiggCount = data.durationMs;

                                    openBaseInfo.gender = data.sourceType;
                                    openBaseInfo.isSecret = data.isLive;
                                    openBaseInfo.school = data.authorId;
                                    openBaseInfo.birthday = data.sourceId;
                                    openBaseInfo.hasSetCustomVideo = data.isAutoPlay;
                                    openBaseInfo.showType = data.sortMode;
                                    openBaseInfo.customVideoCount = data.pageNo;
                                    openBaseInfo.followTarget = data.pageSize;
                                    openBaseInfo.authFollowStatus = data.isDownloadable;
                                    openBaseInfo.targetAuthFollowStatus = data.isShareable;

                                    // Built even when data.items is empty, so a fetch with no
                                    // videos replaces any list stored earlier for this card with
                                    // an empty one.
                                    ArrayList<VideoItem> videoItems = new ArrayList<>();
                                    if (data.items != null && !data.items.isEmpty()) {
                                        ArrayList videoInfos = openProfileModel.openVideoInfos = new ArrayList<>();
                                        ProfileSettings.ProfileConfig profileConfig = ProfileSettings.fetchProfileConfig();
                                        // The cap limits how many items are examined, not how many
                                        // are kept: with 12 items and a limit of 8, only the first
                                        // 8 are checked, and null or URL-less ones among them are
                                        // not replaced by later items.
                                        int num = Math.min(data.items.size(), profileConfig.getMlbbMaxVideoCount());
                                        for (int i = 0; i < num; i++) {
                                            VideoItem videoItem = data.items.get(i);
                                            if (videoItem != null) {
                                                OpenVideoInfo openVideoInfo = new OpenVideoInfo();

                                                openVideoInfo.isTop = videoItem.isTop;
                                                openVideoInfo.collectCount = videoItem.collectCount;
                                                openVideoInfo.diggCount = videoItem.diggCount;
                                                openVideoInfo.commentCount = videoItem.commentCount;
                                                openVideoInfo.videoWidth = videoItem.videoWidth;
                                                openVideoInfo.videoHeight = videoItem.videoHeight;
                                                openVideoInfo.coverUrlList = videoItem.coverUrlList;

                                                // An item is kept only with a non-empty
                                                // videoUrlList, and it is added to both lists
                                                // together, so openVideoInfos and the stored list
                                                // keep the same order. videoIndex is set from
                                                // videoId, which is the value playVideo later
                                                // matches in GamePlayVideoModel.videoIndex.
                                                if (videoItem.videoUrlList != null && !videoItem.videoUrlList.isEmpty()) {
                                                    openVideoInfo.videoIndex = videoItem.videoId;
                                                    videoInfos.add(openVideoInfo);
                                                    videoItems.add(videoItem);
                                                }
                                            }
                                        }
                                    }
                                    OpenProfileCardManager profileCardManager = OpenProfileCardManager.getInstance();
                                    // Stored under showCardOpenId, replacing any earlier list;
                                    // playVideo and PlayVideoTask read the list from here.
                                    profileCardManager.putVideoList(requestModel.showCardOpenId, videoItems);

                                    // The viewer role is "personal" when isHost is set and
                                    // "others" otherwise.
                                    ProfileCardEventReporter.INSTANCE.reportCardShow(data.token, requestModel.hostOpenId, requestModel.showCardOpenId, requestModel.isHost ? "personal" : "others");

                                } catch (Exception e) {
                                    // Any exception while mapping, storing or reporting ends in
                                    // ERR_UNKNOWN with the exception message, and onSuccess is
                                    // skipped.
                                    LogUtils.e(LOG_TAG, e);
                                    if (profileCallback != null) {
                                        profileCallback.onFail(OpenProfileConstants.ERR_UNKNOWN, e.getMessage());
                                    }
                                    return;
                                }
                                // Reached only when the whole try block completed, so the caller
                                // gets either onSuccess or onFail for a fetch, never both.
                                if (profileCallback != null) {
                                    profileCallback.onSuccess(openProfileModel);
                                }
                            }

                            // Repository failures are forwarded with their own code and message.
                            @Override
                            public void onFail(int errorCode, String errorMsg) {

                                if (profileCallback != null) {
                                    profileCallback.onFail(errorCode, errorMsg);
                                }
                            }

                            // Routes success through onResult so its null and error-code checks
                            // apply.
                            @Override
                            public void onSuccess(VideoConfig videoConfig) {
                                onResult(videoConfig);
                            }
                        }
                );
            }
        });
    }

    /**
     * Same validation as fetchCardModel; showMode is passed to the repository unchecked, and its
     * Boolean result goes straight to onSuccess.
     */
    public void switchShowMode(final Context context, final RequestModel requestModel, final String showMode, final ProfileCallback<Boolean> profileCallback) {
        OpenEventHelper.mobApiInvoke("switchCardShowMode");
        if (context == null) {
            if (profileCallback != null) {
                profileCallback.onFail(OpenProfileConstants.ERR_PARAM_INVALID, "param error");
            }
            return;
        }
        if (!checkParams(requestModel)) {
            if (profileCallback != null) {
                profileCallback.onFail(OpenProfileConstants.ERR_PARAM_INVALID, "param error");
            }
            return;
        }

        // checkParams lets a null cardType through, so null is rejected here as a card type error.
        if (requestModel.cardType == null || (requestModel.cardType != VideoStyle.MLBB_GAME_A && requestModel.cardType != VideoStyle.MLBB_GAME_B)) {
            if (profileCallback != null) {
                profileCallback.onFail(OpenProfileConstants.ERR_PARAM_CARD_TYPE, "card type error");
            }
            return;
        }
        ThreadUtils.summit(new Runnable() {
            @Override
            public void run() {
                cardRepository.updateShowType(context, requestModel, showMode, false, new ResultCallback<Boolean>() {
                    @Override
                    public void onFail(int errCode, String msg) {
                        if (profileCallback != null) {
                            profileCallback.onFail(errCode, msg);
                        }
                    }

                    @Override
                    public void onSuccess(Boolean b) {
                        onResult(b);
                    }

                    public void onResult(Boolean b) {
                        if (profileCallback != null) {
                            profileCallback.onSuccess(b);
                        }
                    }
                });
            }
        });
    }

    /**
     * An empty videoIndex is ignored without any callback; otherwise the command goes to the card
     * manager with no further checks.
     */
    public void controlVideo(String videoIndex, OpenProfileApi.VideoCmd videoCmd) {
        OpenEventHelper.mobApiInvoke("controlVideo");
        if (TextUtils.isEmpty(videoIndex)) {
            return;
        }
        OpenProfileCardManager profileCardManager = OpenProfileCardManager.getInstance();
        profileCardManager.handleVideoCmd(videoIndex, videoCmd);
    }


    public void setBoeEnabled(boolean enabled) {
        DouYinOpenApiFactory.setBoe(enabled);
    }

    /**
     * Returns true only when a matching video was found and the play task was submitted; the
     * playback result itself reaches the listener later. The video is found by comparing
     * videoModel.videoIndex with VideoItem.videoId in the list stored for showCardOpenId.
     */
    public boolean playVideo(final Activity activity, final RequestModel requestModel, final GamePlayVideoModel videoModel, final VideoStateListener listener) {
        OpenEventHelper.mobApiInvoke("playVideo");
        if (videoModel == null || TextUtils.isEmpty(videoModel.videoIndex)) {
            if (listener != null) {
                // No video id is known yet, so the error reports an empty one.
                listener.onError("", OpenProfileConstants.ERR_PARAM_INVALID, "GamePlayVideoModel param error");
            }
            return false;
        }
        String videoId = videoModel.videoIndex;
        if (!checkParams(requestModel)) {
            if (listener != null) {
                listener.onError(videoId, OpenProfileConstants.ERR_PARAM_INVALID, "request model param error");
            }
            return false;
        }

        OpenProfileCardManager profileCardManager = OpenProfileCardManager.getInstance();
        List<VideoItem> videoItems = profileCardManager.getVideoList(requestModel.showCardOpenId);
        // No list is stored for this card, e.g. no fetch has stored one for this showCardOpenId
        // yet.
        if (videoItems == null) {
            LogUtils.d(LOG_TAG, "cant find video");
            if (listener != null) {
                listener.onError(videoId, OpenProfileConstants.ERR_VIDEO_INDEX_INVALID, "cant find video");
            }
            return false;
        }
        // The first item with a matching videoId wins; its position i is what PlayVideoTask and
        // the card manager use.
        for (int i = 0; i < videoItems.size(); i++) {
            VideoItem videoItem = videoItems.get(i);
            if (TextUtils.equals(videoId, videoItem.videoId)) {
                submitPlayTask(activity, requestModel, i, videoModel, listener);
                return true;
            }
        }
        if (listener != null) {
            listener.onError(videoId, OpenProfileConstants.ERR_VIDEO_INDEX_INVALID, "cant find video");
        }
        return false;
    }

    /**
     * Accepts only BASE cards. Errors go to requestModel.callback with the model attached, except
     * a null context, which is only logged; the return value comes from the card manager's
     * finishCard.
     */
    public boolean hideCard(final Context context, final RequestModel requestModel) {
        OpenEventHelper.mobApiInvoke("hideDouYinCard");
        if (context == null) {
            LogUtils.w(LOG_TAG, "context == null");
            return false;
        }
        if (!checkParams(requestModel)) {
            // requestModel may be null here, since checkParams fails for a null model.
            if (requestModel != null && requestModel.callback != null) {
                requestModel.callback.onFail(requestModel, OpenProfileConstants.ERR_PARAM_INVALID, "error param");
            }
            LogUtils.w(LOG_TAG, "error param");
            return false;
        }
        // checkParams has passed, so requestModel is non-null from here on.
        if (requestModel.cardType != VideoStyle.BASE) {
            LogUtils.w(LOG_TAG, "card type error");
            if (requestModel.callback != null) {
                requestModel.callback.onFail(requestModel, OpenProfileConstants.ERR_PARAM_CARD_TYPE, "card type error");
            }
            return false;
        }

        return OpenProfileCardManager.getInstance().finishCard(context, requestModel);
    }

    /**
     * Both arguments must be non-empty, but the card manager is called with showId alone.
     */
    public boolean closeVideo(String showId, String videoIndex) {
        OpenEventHelper.mobApiInvoke("closeVideo");
        if (TextUtils.isEmpty(showId) || TextUtils.isEmpty(videoIndex)) {
            return false;
        }
        return OpenProfileCardManager.getInstance().closeVideo(showId, true);
    }

    /**
     * Accepts only MLBB_GAME cards where the displayed user differs from the host. The work goes
     * to cardRepository.clearCoverVideo, and its Boolean result is passed to onSuccess.
     */
    public void followUser(final Context context, final RequestModel requestModel, final ProfileCallback<Boolean> profileCallback) {
        OpenEventHelper.mobApiInvoke("followUser");
        if (context == null) {
            if (profileCallback != null) {
                profileCallback.onFail(OpenProfileConstants.ERR_PARAM_INVALID, "context is null");
            }
            return;
        }
        if (!checkParams(requestModel)) {
            if (profileCallback != null) {
                profileCallback.onFail(OpenProfileConstants.ERR_PARAM_INVALID, "param error");
            }
            return;
        }
        if (requestModel.cardType != VideoStyle.MLBB_GAME_A && requestModel.cardType != VideoStyle.MLBB_GAME_B) {
            if (profileCallback != null) {
                profileCallback.onFail(OpenProfileConstants.ERR_PARAM_CARD_TYPE, "card type error");
            }
            return;
        }
        // Equal ids would mean the host acting on its own card, so the request is refused before
        // any background work.
        if (TextUtils.equals(requestModel.showCardOpenId, requestModel.hostOpenId)) {
            if (profileCallback != null) {
                profileCallback.onFail(OpenProfileConstants.ERR_PARAM_INVALID, "showCardOpenId can't equal hostOpenId");
            }
            return;
        }

        ThreadUtils.summit(new Runnable() {
            @Override
            public void run() {
                cardRepository.clearCoverVideo(context, requestModel, false, new ResultCallback<Boolean>() {
                    @Override
                    public void onFail(int errCode, String msg) {
                        if (profileCallback != null) {
                            profileCallback.onFail(errCode, msg);
                        }
                    }

                    @Override
                    public void onSuccess(Boolean b) {
                        onResult(b);
                    }

                    public void onResult(final Boolean needFinish) {
                        if (profileCallback != null) {
                            profileCallback.onSuccess(needFinish);
                        }
                    }
                });
            }
        });
    }

    /**
     * Same checks as hideCard, including the BASE-only card type, but it ends in the card
     * manager's openCard.
     */
    public boolean showCard(final Context context, final RequestModel requestModel) {
        OpenEventHelper.mobApiInvoke("showDouYinCard");
        if (context == null) {
            LogUtils.w(LOG_TAG, "context == null");
            return false;
        }
        if (!checkParams(requestModel)) {
            if (requestModel != null && requestModel.callback != null) {
                requestModel.callback.onFail(requestModel, OpenProfileConstants.ERR_PARAM_INVALID, "error param");
            }
            LogUtils.w(LOG_TAG, "error param");
            return false;
        }
        if (requestModel.cardType != VideoStyle.BASE) {
            LogUtils.w(LOG_TAG, "card type error");
            if (requestModel.callback != null) {
                requestModel.callback.onFail(requestModel, OpenProfileConstants.ERR_PARAM_CARD_TYPE, "card type error");
            }
            return false;
        }

        return OpenProfileCardManager.getInstance().openCard(context, requestModel);
    }

}
