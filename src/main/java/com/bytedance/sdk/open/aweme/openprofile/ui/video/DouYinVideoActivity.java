/*
 * Shows one short video full screen with an overlay: author avatar and name, like and comment
 * counts, description and music title. The data comes from a VideoItem passed in the launch intent
 * and a card cached by OpenProfileCardManager. start launches this activity at most once per show
 * open id at a time, using a static map that onDestroy clears. onCreate reads the extras, fills in
 * fallbacks, hands the first video URL to CommonVideoView and then binds the overlay. Activity
 * pause and resume are forwarded to the video view, and tapping overlay items opens the video in
 * an installed app by deep link or opens a download page.
 */
package com.bytedance.sdk.open.aweme.openprofile.ui.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.open.aweme.commonbase.ImageUtils;
import com.bytedance.sdk.open.aweme.core.image.LoadImageOptions;
import com.bytedance.sdk.open.aweme.openprofile.AppDownloadHelper;
import com.bytedance.sdk.open.aweme.openprofile.CardSettings;
import com.bytedance.sdk.open.aweme.openprofile.DensityUtils;
import com.bytedance.sdk.open.aweme.openprofile.OpenProfileCardManager;
import com.bytedance.sdk.open.aweme.openprofile.PlaybackListener;
import com.bytedance.sdk.open.aweme.openprofile.VideoConfig;
import com.bytedance.sdk.open.aweme.openprofile.VideoItem;
import com.bytedance.sdk.open.aweme.openprofile.openmodel.RequestModel;
import com.bytedance.sdk.open.aweme.openprofile.ui.base.CircleImageView;
import com.bytedance.sdk.open.aweme.openprofile.videoview.VideoConstant;
import com.bytedance.sdk.open.aweme.ui.CommonStatusView;
import com.bytedance.sdk.open.aweme.utils.AppUtil;
import com.bytedance.sdk.open.aweme.utils.LogUtils;
import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR;

import java.text.DecimalFormat;
import java.util.HashMap;

public class DouYinVideoActivity extends Activity {
    private static final String TAG = "DouYinVideoActivity";

    private CommonVideoView videoView;

    private CommonStatusView statusView;

    private RequestModel requestModel;

    private static final int PLAY_STATE_PREPARING = 2;

    private static String EXTRA_VIDEO_PLAY_URL = "video_play_url";
    private static String EXTRA_VIDEO_START_TIME = "video_start_time";
    private static String EXTRA_HOST_OPEN_ID = "host_open_id";
    private static String EXTRA_SHOW_OPEN_ID = "show_open_id";
    private static String EXTRA_VIDEO_INFO = "video_info";

    private CardSettings videoModel;
    /**
     * Holds the show open ids that have a live or launching activity. It is static so it spans
     * instances, and only start and onDestroy change it.
     */
    private static HashMap<String, Boolean> openedShowIds = new HashMap<>();

    private String hostOpenId;
    private String showOpenId;

    private VideoItem videoInfo;

    /**
     * Tries the full app package first, then the lite package, and builds a detail deep link from
     * videoInfo.awemeId. With neither installed it opens the download page and returns before the
     * shared launch code; otherwise the intent is flagged to start in a new task.
     */
    private View.OnClickListener openDetailListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = null;
            if (AppUtil.isAppInstalled(DouYinVideoActivity.this, "com.ss.android.ugc.aweme")) {
                Uri uri = Uri.parse("snssdk1128://aweme/detail/" + videoInfo.awemeId);
                intent = new Intent(Intent.ACTION_VIEW, uri);
            } else if (AppUtil.isAppInstalled(DouYinVideoActivity.this, "com.ss.android.ugc.aweme.lite")) {
                Uri uri = Uri.parse("snssdk2329://aweme/detail/" + videoInfo.awemeId);
                intent = new Intent(Intent.ACTION_VIEW, uri);
            } else {
                AppDownloadHelper.openDownloadPage(DouYinVideoActivity.this);
                return;
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    };
    private boolean hasStarted = false;
    /**
     * The pattern has one required fraction digit and no required integer digit; formatCount uses
     * it for the shortened counts.
     */
    private DecimalFormat countFormat = new DecimalFormat(".0");
    /**
     * The card cached for this show and host pair, which may be null. Its coverUrl is used as the
     * avatar and its shareUrl as the name shown after "@".
     */
    private VideoConfig author;

    /**
     * Must run after onCreate has set videoView, videoInfo and author, because it reads all three.
     */
    private void bindViews() {
        if (requestModel != null && requestModel.isHost) {

        }
        //设置返回按钮监听
        ImageView back = findViewById(DynamicR.getResId("back_iv","id"));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        //play 按钮，点击开始播放
        final ImageView playIv = findViewById(DynamicR.getResId("play_iv","id"));
        playIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoView.getController().startPlayback();
                playIv.setVisibility(View.GONE);
            }
        });
        // Tapping the video toggles playback. The play button shows while paused and hides while
        // playing, matching what the play button's own handler does.
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (videoView.getController().isPlaying()) {
                    playIv.setVisibility(View.VISIBLE);
                    videoView.getController().pause();
                } else {
                    playIv.setVisibility(View.GONE);
                    videoView.getController().startPlayback();
                }
            }
        });

        CircleImageView avatarImg = findViewById(DynamicR.getResId("video_right_avatar_civ","id"));
        // The border width is 2 dp converted to pixels for this screen.
        avatarImg.setBoarder((int) DensityUtils.dpToPx(this, 2.0f));
        // The avatar image loads only when a cover URL exists; otherwise the view keeps its layout
        // default.
        if (author != null && !TextUtils.isEmpty(author.coverUrl)) {
            ImageUtils.loadImage(this, new LoadImageOptions(author.coverUrl, avatarImg));
        }

        // The avatar, like, comment, share, more and left info views all share openDetailListener,
        // so each leads to the same deep link or download page.
        avatarImg.setOnClickListener(openDetailListener);
        ImageView likeIv = findViewById(DynamicR.getResId("video_right_home_like_iv","id"));
        likeIv.setOnClickListener(openDetailListener);
        TextView likeCountTv = findViewById(DynamicR.getResId("video_right_home_like_count_tv","id"));
        likeCountTv.setText(videoInfo != null ? formatCount(videoInfo.diggCount) : "0");

        ImageView commentIv = findViewById(DynamicR.getResId("video_right_comment_iv","id"));
        commentIv.setOnClickListener(openDetailListener);
        TextView commentCountTv = findViewById(DynamicR.getResId("video_right_comment_count_tv","id"));
        commentCountTv.setText(videoInfo != null ? formatCount(videoInfo.commentCount) : "0");

        ImageView shareIv = findViewById(DynamicR.getResId("video_right_share_iv","id"));
        shareIv.setOnClickListener(openDetailListener);

        ImageView moreIv = findViewById(DynamicR.getResId("video_right_more_iv","id"));
        moreIv.setOnClickListener(openDetailListener);

        TextView userNamTv = findViewById(DynamicR.getResId("user_nick_name_tv","id"));
        // The shadow has a 4 dp blur radius and a 2 dp downward offset in translucent black, the
        // same for all three text views.
        userNamTv.setShadowLayer(DensityUtils.dpToPx(this, 4), 0, DensityUtils.dpToPx(this, 2), Color.parseColor("#26000000"));
        // The name and description views are hidden when empty rather than shown blank; the music
        // title falls back to fixed placeholder text instead.
        if (author != null && !TextUtils.isEmpty(author.shareUrl)) {
            userNamTv.setText("@" + author.shareUrl);
        } else {
            userNamTv.setVisibility(View.GONE);
        }

        TextView descTv = findViewById(DynamicR.getResId("video_desc","id"));
        descTv.setShadowLayer(DensityUtils.dpToPx(this, 4), 0, DensityUtils.dpToPx(this, 2), Color.parseColor("#26000000"));
        if (videoInfo != null && !TextUtils.isEmpty(videoInfo.description)) {
            descTv.setText(videoInfo.description);
        } else {
            descTv.setVisibility(View.GONE);
        }

        TextView musicTitleTv = findViewById(DynamicR.getResId("video_music_title_tv","id"));
        musicTitleTv.setShadowLayer(DensityUtils.dpToPx(this, 4), 0, DensityUtils.dpToPx(this, 2), Color.parseColor("#26000000"));
        musicTitleTv.setText(videoInfo != null && videoInfo.music != null && !TextUtils.isEmpty(videoInfo.music.musicTitle) ? videoInfo.music.musicTitle : "无");
        findViewById(DynamicR.getResId("video_left_info","id")).setOnClickListener(openDetailListener);
    }

    /**
     * A call for a show open id that is still marked returns without launching. The id is marked
     * before launching and unmarked if building or starting the intent throws, so a failed launch
     * doesn't block later ones. The VideoItem travels as a Serializable extra.
     */
    public static final void start(Context context, String showOpenId, String hostOpenId, VideoItem url, int startTime) {
        Boolean result = openedShowIds.get(showOpenId);
        if (result != null && result) {
            LogUtils.d(TAG, "exist video showOpenId=" + showOpenId);
            return;
        }
        openedShowIds.put(showOpenId, true);
        try {
            Intent detail = new Intent(context, DouYinVideoActivity.class);
            detail.putExtra(EXTRA_VIDEO_INFO, url);
            detail.putExtra(EXTRA_VIDEO_START_TIME, startTime);
            detail.putExtra(EXTRA_HOST_OPEN_ID, hostOpenId);
            detail.putExtra(EXTRA_SHOW_OPEN_ID, showOpenId);
            context.startActivity(detail);
        } catch (Exception e) {
            openedShowIds.remove(showOpenId);
        }
    }

    /**
     * Counts of 100,000,000 or more are divided by that unit, and counts of 10,000 or more by
     * 10,000. The result is printed with one decimal plus the unit's suffix. For example, 123456 /
     * 10000 = 12.3456 prints as 12.3 followed by the "w" suffix, and 250000000 prints as 2.5
     * followed by the larger suffix. Counts from 1 to 9999 print as they are, and zero or negative
     * counts give "0".
     */
    public String formatCount(long count) {
        if (count >= 100000000) {
            return countFormat.format((float) count / 100000000) + "亿";
        } else if (count >= 10000) {
            return countFormat.format((float) count / 10000) + "w";
        } else if (count <= 0) {
            return "0";
        }
        return count + "";
    }

    @Override
    public void finish() {
        super.finish();
        // Zero resource ids turn off the closing transition animation.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(DynamicR.getResId("open_profile_douyin_common_video_layout","layout"));

        hostOpenId = getIntent().getStringExtra(EXTRA_HOST_OPEN_ID);
        showOpenId = getIntent().getStringExtra(EXTRA_SHOW_OPEN_ID);
        videoInfo = (VideoItem) getIntent().getSerializableExtra(EXTRA_VIDEO_INFO);

        // Reuses the request model cached for this show and host pair; otherwise a minimal model
        // is built from the two ids.
        requestModel = OpenProfileCardManager.getInstance().getRequestModel(showOpenId, hostOpenId);
        if (requestModel == null) {
            requestModel = new RequestModel.Builder().setHostOpenId(hostOpenId).setShowOpenId(showOpenId).build();
        }
        // A missing VideoItem is replaced with an empty one whose awemeId is the current time in
        // milliseconds, so bindViews and the nested-activity key never see a null item.
        if (videoInfo == null) {
            videoInfo = new VideoItem();
            videoInfo.awemeId = System.currentTimeMillis() + "";
        }

        author = OpenProfileCardManager.getInstance().getCachedCard(showOpenId, hostOpenId);

        statusView = (CommonStatusView) findViewById(DynamicR.getResId("loading_clv", "id"));
        //设置builder样式
        CommonStatusView.Builder builder = CommonStatusView.Builder.createDefaultBuilder(this)
                .useDefaultLoadingView();//设置默认loading样式
        statusView.setBuilder(builder);
        // Loading stays visible until the controller reports STATE_PREPARED.
        statusView.showLoading();

        videoView = findViewById(DynamicR.getResId("video_media_view","id"));
        videoModel = new CardSettings();

        // Only the first URL is played, passed in as cardId; with no URLs nothing is handed to the
        // player.
        if (videoInfo != null && videoInfo.videoUrlList != null && videoInfo.videoUrlList.size() > 0) {
            String videoUrl = videoInfo.videoUrlList.get(0);
            videoModel.cardId = videoUrl;
            videoModel.showAvatar = true;
            videoView.setVideoModel(videoModel);
        }
        // PREPARING shows the loading view again and PREPARED clears it; the other states only
        // log, and the remaining callbacks do nothing.
        videoView.getController().setStateListener(new PlaybackListener() {
            @Override
            public void onPlayStateChange(int playState) {
                switch (playState) {
                    case VideoConstant.PlayState.STATE_ERROR:
                        LogUtils.d(TAG, " VideoConstant.PlayState.STATE_ERROR");
                        break;
                    case VideoConstant.PlayState.STATE_PREPARING:
                        LogUtils.d(TAG, " VideoConstant.PlayState.STATE_PREPARING");
                        statusView.showLoading();
                        break;
                    case VideoConstant.PlayState.STATE_PREPARED:
                        LogUtils.d(TAG, " VideoConstant.PlayState.STATE_PREPARED");
                        statusView.reset();
                        break;
                    case VideoConstant.PlayState.STATE_PLAYING:
                        LogUtils.d(TAG, " VideoConstant.PlayState.STATE_PLAYING");
                        break;
                    case VideoConstant.PlayState.STATE_PAUSED:
                        LogUtils.d(TAG, " VideoConstant.PlayState.STATE_PAUSED");
                        break;
                    case VideoConstant.PlayState.STATE_STOP:
                        LogUtils.d(TAG, " VideoConstant.PlayState.STATE_STOP");
                        break;
                    case VideoConstant.PlayState.STATE_COMPLETED:
                        LogUtils.d(TAG, " VideoConstant.PlayState.STATE_COMPLETED");
                        break;
                }
            }

            @Override
            public void onSeek(int position) {

            }

            @Override
            public void onPlay() {
            }

            @Override
            public void onPause() {

            }

            @Override
            public void onStop() {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError() {
            }
        });
        bindViews();
        // Registers with the manager under showOpenId and awemeId. onDestroy clears the same pair,
        // so awemeId must not change in between.
        OpenProfileCardManager.getInstance().putNestedActivity(this, showOpenId, videoInfo.awemeId);
    }

    @Override
    protected void onDestroy() {
        // Unmarking the id lets start launch this show open id again once this activity is gone.
        openedShowIds.remove(showOpenId);
        super.onDestroy();
        // Frees the player held by the controller.
        videoView.release();
        OpenProfileCardManager.getInstance().clearNestedActivity(showOpenId, videoInfo.awemeId);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing records whether playback was running, so onResume restarts it only in that case.
        videoView.pauseVideo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resuming is posted with a delay inside CommonVideoView and is cancelled if the activity
        // pauses again first.
        videoView.resumeVideo();
    }
}
