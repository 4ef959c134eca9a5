/*
 * Builds a profile card screen for one user from a RequestModel and a VideoConfig given at
 * construction. onCreate decides whether the screen counts as small, and onCreateView inflates the
 * matching layout. onViewCreated then fills in the avatar, the tags and the counts. It shows
 * either a grid of up to six video covers or a placeholder, then sets up the bottom buttons
 * depending on whether the viewer is the host. Tapping a cover fetches that single video on a
 * background task and posts the result back through the main-thread handler to open a player. The
 * non-host buttons open a confirmation dialog that jumps into the Douyin app or to a download
 * page; failures show toasts and, where the request model has a callback, are reported through it.
 */
package com.bytedance.sdk.open.aweme.openprofile.ui;

import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.sdk.open.aweme.commonbase.ImageUtils;
import com.bytedance.sdk.open.aweme.core.image.LoadImageOptions;
import com.bytedance.sdk.open.aweme.openprofile.AppDownloadHelper;
import com.bytedance.sdk.open.aweme.openprofile.DensityUtils;
import com.bytedance.sdk.open.aweme.openprofile.ProfileCardEventReporter;
import com.bytedance.sdk.open.aweme.openprofile.ProfileRequesterHelper;
import com.bytedance.sdk.open.aweme.openprofile.ToastUtils;
import com.bytedance.sdk.open.aweme.openprofile.VideoConfig;
import com.bytedance.sdk.open.aweme.openprofile.VideoItem;
import com.bytedance.sdk.open.aweme.openprofile.api.OpenProfileConstants;
import com.bytedance.sdk.open.aweme.openprofile.api.ShowCardCallback;
import com.bytedance.sdk.open.aweme.openprofile.openmodel.RequestModel;
import com.bytedance.sdk.open.aweme.openprofile.settings.ProfileSettings;
import com.bytedance.sdk.open.aweme.openprofile.ui.base.CircleImageView;
import com.bytedance.sdk.open.aweme.openprofile.ui.base.RoundCornerImageView;
import com.bytedance.sdk.open.aweme.openprofile.ui.video.DouYinVideoActivity;
import com.bytedance.sdk.open.aweme.ui.OpenCustomDialog;
import com.bytedance.sdk.open.aweme.utils.NoDoubleClickUtils;
import com.bytedance.sdk.open.aweme.utils.ThreadUtils;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.JumpUtils;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR;

import android.support.constraint.ConstraintLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * 个人主页卡片
 * */
public class ProfileCardFragment extends Fragment {

    private static final String TAG = "DouyinCardFragment";

    /**
     * Bottom button bar; kept as a field so the posted layout-adjustment runnable can measure and
     * move it after layout.
     */
    private LinearLayout operationLayout;
    private RequestModel requestModel;
    /**
     * Source of every value shown on the card; must be non-null, since getVideoList and
     * onViewCreated read it without checks.
     */
    private VideoConfig profile;
    /**
     * Copied once from requestModel.isHost in the constructor; chooses between the host's edit
     * button and the visitor's message and profile buttons.
     */
    private boolean isHost = false;

    /**
     * Set in onCreate before onCreateView reads it, so the layout choice and the tag display
     * branch in onViewCreated always agree.
     */
    private boolean isSmallScreen = false;

    /**
     * Assigned in onViewCreated and read again in onStart, which runs after the view exists, to
     * reset its label for non-hosts.
     */
    private Button followButton;
    /**
     * Bound to the main looper so results delivered by the background fetch in openVideoDetail can
     * touch views and start activities.
     */
    private Handler handler;

    private LinearLayout cardContainer;
    private ProfileRequesterHelper dataLoader;
    private boolean loading = false;

    /**
     * Keeps one fractional digit for scaled counts; with no integer digit required, values are
     * still at least 1 whenever it is used, so "1.2" rather than ".2" appears.
     */
    private DecimalFormat countFormat = new DecimalFormat(".0");

    /**
     * Captures the request and profile data; no view work happens here because views do not exist
     * until onViewCreated.
     */
    public ProfileCardFragment(RequestModel requestModel, VideoConfig profile) {
        this.requestModel = requestModel;
        this.profile = profile;
        this.handler = new Handler(Looper.getMainLooper());
        this.isHost = requestModel.isHost;
        this.dataLoader = new ProfileRequesterHelper();
    }

    /**
     * Returns only items that can be both displayed and played: non-null, with at least one video
     * URL and at least one cover URL. Order is preserved, and a null or empty profile.items gives
     * an empty list, which drives the no-content placeholder.
     */
    private List<VideoItem> getVideoList() {
        List<VideoItem> videos = new ArrayList<>();
        List<VideoItem> source = profile.items;
        if (source != null && !source.isEmpty()) {
            for (VideoItem videoItem: source) {
                if (videoItem != null) {
                    List<String> videoUrl = videoItem.videoUrlList;
                    List<String> coverUrl = videoItem.coverUrlList;
                    // This filter is what lets onViewCreated call coverUrlList.get(0) later
                    // without an index check.
                    if (videoUrl != null && !videoUrl.isEmpty() && coverUrl != null && !coverUrl.isEmpty()) {
                        videos.add(videoItem);
                    }
                }
            }
        }
        return videos;
    }

    /**
     * Rounds only the outer corners of the video grid. ROW is the total item count, not a row
     * count. With 4 items and 3 columns: item 0 gets left-top; item 2 is last in its row and has
     * nothing below, so it gets right-top and right-bottom. Item 3 has no next item, so it is
     * treated as last column and gets left-bottom and right-bottom. A single item gets all four
     * corners. The mask view only receives bottom corners.
     */
    private void applyCornerRadius(int position, int ROW, int columnCount, int cornerRadius,
                                   RoundCornerImageView coverIv, RoundCornerImageView maskIv) {
        boolean noFirstColumnStart = true;
        boolean pointAtFirstColumn = position % columnCount == 0;
        if (pointAtFirstColumn) {
            noFirstColumnStart = false;
        }

        // A cell is on the last row when position plus columnCount would pass the last index; with
        // 6 items, position 2 has a line below (5 <= 5) but position 3 does not (6 > 5).
        boolean hasLineAbove = (position - columnCount) >= 0;
        boolean hasLineBelow = (position + columnCount) <= ROW - 1;
        boolean pointAtLastColumn = position % columnCount == columnCount - 1;
        // A cell with no following item is treated as the right end of its row, so a short final
        // row still gets right-side corners on its last cell.
        boolean hasNextPoint = (position + 1) <= ROW - 1;
        if (!pointAtLastColumn && hasNextPoint) {
            pointAtLastColumn = false;
        } else {
            pointAtLastColumn = true;
        }
        if (!noFirstColumnStart && !hasLineAbove) {
            coverIv.setLeftTopRadius(cornerRadius);
        }
        if (!hasLineBelow && !noFirstColumnStart) {
            coverIv.setLeftBottomRadius(cornerRadius);
            maskIv.setLeftBottomRadius(cornerRadius);
        }
        if (!hasLineAbove && pointAtLastColumn) {
            coverIv.setRightTopRadius(cornerRadius);
        }
        if (!hasLineBelow && pointAtLastColumn) {
            coverIv.setRightBottomRadius(cornerRadius);
            maskIv.setRightBottomRadius(cornerRadius);
        }
    }

    /**
     * Fetches fresh data for one video before playing it, so the player gets the server's current
     * item rather than the card's copy. The fetch runs on ThreadUtils.summit, and both callback
     * paths return to the main thread through handler before touching UI.
     */
    private void openVideoDetail(final VideoItem item) {
        ThreadUtils.summit(
                new Runnable() {
                    @Override
                    public void run() {
                        // Requests a single-id list; the callback may return several items, so the
                        // match below is done by awemeId.
                        dataLoader.fetchVideos(getActivity(), requestModel, Arrays.asList(item.awemeId),
                                false, new ProfileRequesterHelper.VideoListCallback() {
                                    @Override
                                    public void onVideosLoaded(final List<? extends VideoItem> items, JSONObject errors) {
                                        // The callback may arrive off the main thread, so starting
                                        // the activity and showing toasts are posted to the
                                        // main-looper handler.
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Only an item whose awemeId equals the tapped one
                                                // is played; the play event is reported first, then
                                                // DouYinVideoActivity starts with start index 0, and
                                                // return skips the error toast.
                                                for (VideoItem s : items) {
                                                    if (TextUtils.equals(s.awemeId, item.awemeId)) {
                                                        //跳转到视频详情页面进行播放
                                                        ProfileCardEventReporter.INSTANCE.reportVideoPlay(
                                                                profile.token, requestModel.hostOpenId, requestModel.showCardOpenId,
                                                                requestModel.isHost ? "personal" : "others", s.awemeId);
                                                        DouYinVideoActivity.start(getActivity(), requestModel.showCardOpenId,
                                                                requestModel.hostOpenId, s, 0);
                                                        return;
                                                    }
                                                }
                                                // When the requested id is absent from the result,
                                                // the message keyed by that id in errors is shown;
                                                // optString yields an empty string if no key exists.
                                                String errorMsg = errors.optString(item.awemeId);
                                                ToastUtils.showLong(getActivity(), errorMsg);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onFail(int errorCode, final String errorMsg) {
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // ERR_UNKNOWN is replaced with a fixed generic
                                                // message; any other code shows the server's message
                                                // unchanged.
                                                String msg = errorCode == OpenProfileConstants.ERR_UNKNOWN
                                                        ? "未知错误" : errorMsg;
                                                ToastUtils.showLong(getActivity(), msg);
                                            }
                                        });
                                    }
                                });
                    }
                }
        );
    }

    /**
     * Shows a confirm dialog before leaving the host app. type 1 jumps to the Douyin profile page,
     * type 2 to the Douyin chat page, and any other value only toasts. If no open API instance can
     * be created, it toasts, reports ERR_INIT_OPEN_SDK through the request callback and returns
     * without a dialog.
     */
    private void showJumpDialog(String token, int type) {
        DouYinOpenApi openApi = DouYinOpenApiFactory.create(getActivity());
        if (openApi == null) {
            Toast.makeText(getActivity(), "跳转失败", Toast.LENGTH_SHORT).show();
            ShowCardCallback callback = requestModel.callback;
            if (callback != null) {
                callback.onFail(requestModel, OpenProfileConstants.ERR_INIT_OPEN_SDK, "not init open sdk");
            }
            return;
        }

        // Read once when the dialog is built, so the message text and the positive action agree
        // even if the app is installed or removed while the dialog is open.
        final boolean isAwemeInstalled = openApi.isAppInstalled();

        String confirm = getActivity().getResources().getString(DynamicR.getResId("open_profile_custom_confirm", "string"));
        String cancel = getActivity().getResources().getString(DynamicR.getResId("open_profile_custom_cancel", "string"));
        // The dialog text depends on installation state: an open-app prompt when installed, an
        // app-store prompt otherwise, both formatted with the token.
        String message = isAwemeInstalled
                ? getActivity().getResources().getString(DynamicR.getResId("open_profile_custom_open_aweme_content", "string"), token)
                : getActivity().getResources().getString(DynamicR.getResId("open_profile_custom_open_app_store", "string"), token);
        final OpenCustomDialog.Builder builder = new OpenCustomDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveText(confirm)
                .setNegativeText(cancel)
                .setNegativeListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                })
                .setPositiveListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // Each jump first checks isSupportCommonAbility with the same number as
                        // type; an old app version gets a toast and a failure callback with a
                        // type-specific error code instead of a jump.
                        if (isAwemeInstalled) {
                            if (type == 1) {
                                boolean isSupport
                                        = openApi.isSupportCommonAbility(1);
                                if (!isSupport) {
                                    Toast.makeText(getActivity(),
                                            "当前抖音版本过低，请将抖音更新到最新版本", Toast.LENGTH_SHORT).show();
                                    if (requestModel.callback != null) {
                                        requestModel.callback.onFail(requestModel,
                                                OpenProfileConstants.ERR_DOUYIN_APP_NOT_SUPPORT_JUMP_PROFILE,
                                                "当前抖音版本不支持跳转个人页");
                                    }
                                } else {
                                    JumpUtils.jumpToDouyinProfile(
                                            getActivity(),
                                            requestModel.hostOpenId,
                                            requestModel.showCardOpenId,
                                            "others_profile_card_viewmore",
                                            ProfileEntryActivity.class.getCanonicalName()
                                    );
                                }
                            } else if (type == 2) {
                                boolean isSupport
                                        = openApi.isSupportCommonAbility(2);
                                if (!isSupport) {
                                    Toast.makeText(getActivity(),
                                            "当前抖音版本过低，请将抖音更新到最新版本", Toast.LENGTH_SHORT).show();
                                    if (requestModel.callback != null) {
                                        requestModel.callback.onFail(requestModel,
                                                OpenProfileConstants.ERR_DOUYIN_APP_NOT_SUPPORT_JUMP_CONTACT,
                                                "当前抖音版本不支持跳转会话页");
                                    }
                                } else {
                                    JumpUtils.jumpToDouyinIM(
                                            getActivity(),
                                            requestModel.hostOpenId,
                                            requestModel.showCardOpenId,
                                            "others_profile_card_sayhi",
                                            ProfileEntryActivity.class.getCanonicalName()
                                    );
                                }
                            } else {
                                Toast.makeText(getActivity(),
                                        "不支持的跳转方式", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // Without the app installed, confirming always leads to the download
                            // page, whatever the type.
                            AppDownloadHelper.openDownloadPage(getActivity());
                        }
                    }
                });
        OpenCustomDialog dialog = builder.create();
        // Showing a dialog on a finishing or detached activity would fail, so the dialog is only
        // shown while the activity is alive.
        if (getActivity() != null && !getActivity().isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Formats a count for display. 123456789 becomes 1.23456789 and prints "1.2亿". 15000 becomes
     * 1.5 and prints "1.5w". 9999 prints as is, and zero or any negative count prints "0".
     * DecimalFormat's default half-even rounding applies to the one kept digit.
     */
    public String formatCount(long count) {
        // The divisions use float literals so the fraction survives; integer division would drop
        // it and always print ".0".
        if (count >= 1_0000_0000) {
            return countFormat.format(count/1_0000_0000f) + "亿";
        } else if (count >= 1_0000) {
            return countFormat.format(count/10_000f) + "w";
        } else if (count > 0) {
            return count + "";
        }
        return "0";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Compares the raw pixel height with 720dp converted for this device; at density 2.0 the
        // threshold is 1440px, so a 1280px-tall screen counts as small.
        isSmallScreen = getResources().getDisplayMetrics().heightPixels < (int) DensityUtils.dpToPx(getActivity(), 720);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The small-screen layout must provide user_tag_layout, and the normal one must provide
        // the age, city and school views, because onViewCreated looks up different ids for each.
        return inflater.inflate(DynamicR.getResId(isSmallScreen ? "open_profile_douyin_card_common_small_style"
                : "open_profile_douyin_card_common_style", "layout"), container, false);
    }

    @Override
    public void onStart() {
        super.onStart();

        // onStart runs again each time the fragment returns to the foreground, so the message
        // label is reapplied for non-hosts.
        if (!isHost) {
            String follow = getActivity().getString(DynamicR.getResId("open_profile_app_open_douyin_im", "string"));
            followButton.setText(follow);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        CircleImageView circleImageView = view.findViewById(DynamicR.getResId("user_avatar_civ", "id"));
        // The avatar view is loaded from profile.coverUrl, and the user_nick_name view below gets
        // profile.shareUrl.
        LoadImageOptions options = new LoadImageOptions(profile.coverUrl, circleImageView);
        ImageUtils.loadImage(getActivity(), options);

        cardContainer = view.findViewById(DynamicR.getResId("card_container_ll", "id"));
        TextView nickNameTv = view.findViewById(DynamicR.getResId("user_nick_name", "id"));
        nickNameTv.setText(profile.shareUrl);

        // Builds one location line. If avatarUrl is set, it is joined after language with "·"
        // (language "A", avatarUrl "B" gives "A·B") or shown alone. Otherwise region is used. If
        // all are empty it stays null and the city view is left untouched.
        String language = null;
        if (!TextUtils.isEmpty(profile.avatarUrl)) {
            if (!TextUtils.isEmpty(profile.language)) {
                language = profile.language + "·" + profile.avatarUrl;
            } else {
                language = profile.avatarUrl;
            }
        } else if (!TextUtils.isEmpty(profile.region)) {
            language = profile.region;
        }

        //展示用户标签
        if (isSmallScreen) {
            //小屏展示用户标签布局
            UserTagLayout userTagLayout = (UserTagLayout) view.findViewById(
                    DynamicR.getResId("user_tag_layout", "id"));
            userTagLayout.setUserInfo(profile.sourceType, profile.sortOrder, language, profile.authorId);
        } else {
            //正常屏展示用户年龄、性别、城市、学校
            LinearLayout ageLayout = view.findViewById(DynamicR.getResId("gender_age_ll", "id"));
            // The age row appears only when sortOrder is 0 or more and sourceType is 1 or 2. Any
            // other sourceType hides the row again, even though the age text was already set.
            if (profile.sortOrder > -1) {
                ageLayout.setVisibility(View.VISIBLE);
                TextView ageTv = view.findViewById(DynamicR.getResId("user_age_tv", "id"));
                ageTv.setText(profile.sortOrder + "");

                ImageView genderIv = view.findViewById(DynamicR.getResId("user_gender_iv", "id"));
                // sourceType 1 selects the male icon and 2 the female icon.
                if (profile.sourceType == 1) {
                    genderIv.setImageResource(DynamicR.getResId("open_profile_app_common_male_icon", "drawable"));
                } else if (profile.sourceType == 2) {
                    genderIv.setImageResource(DynamicR.getResId("open_profile_app_common_female_icon", "drawable"));
                } else {
                    ageLayout.setVisibility(View.GONE);
                }
            } else {
                ageLayout.setVisibility(View.GONE);
            }

            //展示用户城市
            TextView addressTv = view.findViewById(DynamicR.getResId("user_city_tv", "id"));
            if (!TextUtils.isEmpty(language)) {
                addressTv.setText(language);
                addressTv.setVisibility(View.VISIBLE);
            }

            //展示用户学校
            if (!TextUtils.isEmpty(profile.authorId)) {
                TextView schoolTv = view.findViewById(DynamicR.getResId("user_school_tv", "id"));
                schoolTv.setText(profile.authorId);
                schoolTv.setVisibility(View.VISIBLE);
            }
        }

        //获赞数
        TextView likesTv = view.findViewById(DynamicR.getResId("home_likes_tv", "id"));
        // The likes view gets profile.durationMs and the fans view gets profile.endTime, both
        // through formatCount.
        likesTv.setText(formatCount(profile.durationMs));
        //粉丝数
        TextView fansTv = view.findViewById(DynamicR.getResId("user_fans_tv", "id"));
        fansTv.setText(formatCount(profile.endTime));

        boolean isPrivate = profile.isLive;

        // Only playable items count here, so a profile whose items all lack URLs shows the
        // no-content placeholder.
        List<VideoItem> items = getVideoList();
        boolean isVideoEmpty = items.isEmpty();

        LinearLayout specialCaseLayout = view.findViewById(
                DynamicR.getResId("middle_special_case_ll", "id"));
        GridLayout videoGl = view.findViewById(DynamicR.getResId("videos_gl", "id"));
        // Private takes priority: when profile.isLive is true, the privacy placeholder shows even
        // if there are videos, with a different description for the host and for visitors.
        if (isPrivate) {
            //展示私密账号的占位图和提示
            ImageView specialIv = view.findViewById(DynamicR.getResId("special_iv", "id"));
            specialIv.setImageDrawable(getActivity().getResources()
                    .getDrawable(DynamicR.getResId("open_profile_app_common_privacy_icon", "drawable")));
            TextView contentTv = view.findViewById(DynamicR.getResId("content_tv", "id"));
            contentTv.setText(DynamicR.getResId("open_profile_app_privacy_account", "string"));
            TextView privacyDesTv = view.findViewById(DynamicR.getResId("description_tv", "id"));
            privacyDesTv.setText(isHost
                            ? DynamicR.getResId("open_profile_host_privacy_description", "string")
                            : DynamicR.getResId("open_profile_objective_privacy_description", "string"));
            specialCaseLayout.setVisibility(View.VISIBLE);
            videoGl.setVisibility(View.GONE);
        } else if (!isVideoEmpty) {
            //展示作品列表
            specialCaseLayout.setVisibility(View.GONE);
            videoGl.setVisibility(View.VISIBLE);
            // The column count of 3 must match the 3 passed to applyCornerRadius and the i % 3 and
            // i > 2 margin checks below; changing one without the others misplaces gaps and
            // corners.
            videoGl.setColumnCount(3);
            int cornerRadius = (int) (DensityUtils.dpToPx(getActivity(), 8));
            // At most two rows of three are shown; extra items are ignored.
            int size = Math.min(6, items.size()); //作品最多展示6个
            for (int i = 0; i < size; i++) {
                VideoItem item = items.get(i);
                // Inflated without a parent, so the item's own root layout params are dropped and
                // the GridLayout params built below define its 103x139dp size.
                FrameLayout itemLayout = (FrameLayout) LayoutInflater
                        .from(getActivity())
                        .inflate(DynamicR.getResId("open_profile_douyin_card_video_layout", "layout"), null);
                TextView videLikeTv = itemLayout.findViewById(DynamicR.getResId("video_home_like_tv", "id"));
                videLikeTv.setText(formatCount(item.diggCount));
                RoundCornerImageView maskIv = itemLayout.findViewById(DynamicR.getResId("video_cover_mask", "id"));
                RoundCornerImageView coverIv = itemLayout.findViewById(DynamicR.getResId("video_cover_civ", "id"));

                // Clicks are debounced through NoDoubleClickUtils before fetching, so rapid taps
                // do not start several fetches and players.
                coverIv.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //防抖处理
                                if (NoDoubleClickUtils.isDoubleClick(view)) {
                                    return;
                                }
                                openVideoDetail(item);
                            }
                        }
                );
                // Safe to index 0 because getVideoList kept only items with a non-empty cover
                // list.
                String url = item.coverUrlList.get(0);
                LoadImageOptions videoOptions = new LoadImageOptions(url, coverIv);
                videoOptions.isFitXY = true;
                ImageUtils.loadImage(getActivity(), videoOptions);

                GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();

                layoutParams.width = (int) (DensityUtils.dpToPx(getActivity(), 103));
                layoutParams.height = (int) (DensityUtils.dpToPx(getActivity(), 139));

                coverIv.setScaleType(ImageView.ScaleType.FIT_XY);
                // A 2dp gap goes left of every cell except the first in a row, and above every
                // cell in the second row (indexes 3 to 5).
                if (i % 3 != 0) {
                    layoutParams.leftMargin = (int) (DensityUtils.dpToPx(getActivity(), 2));
                }
                if (i > 2) {
                    layoutParams.topMargin = (int) (DensityUtils.dpToPx(getActivity(), 2));
                }
                // The total shown count, size, is passed as the item count, so corners follow the
                // grid actually built rather than the full list.
                applyCornerRadius(i, size, 3, cornerRadius, coverIv, maskIv);
                videoGl.addView(itemLayout, layoutParams);
            }
        } else {
            //展示无作品的占位图和提示
            ImageView specialIv = view.findViewById(DynamicR.getResId("special_iv", "id"));
            specialIv.setImageDrawable(getActivity().getResources()
                    .getDrawable(DynamicR.getResId("open_profile_app_common_not_content_icon", "drawable")));
            TextView contentTv = view.findViewById(DynamicR.getResId("content_tv", "id"));
            contentTv.setText(DynamicR.getResId("open_profile_app_no_content", "string"));
            TextView noContentDesTv = view.findViewById(DynamicR.getResId("description_tv", "id"));
            noContentDesTv.setText(DynamicR.getResId("open_profile_app_no_content_description", "string"));
            specialCaseLayout.setVisibility(View.VISIBLE);
            videoGl.setVisibility(View.GONE);
        }

        //底部操作区
        operationLayout = view.findViewById(DynamicR.getResId("operation_ll", "id"));
        Button jumpProfileBt = operationLayout.findViewById(DynamicR.getResId("jump_profile_bt", "id"));
        followButton = operationLayout.findViewById(DynamicR.getResId("follow_bt", "id"));
        Button editBt = operationLayout.findViewById(DynamicR.getResId("manager_bt", "id"));
        // Positions and heights are only known after layout, so the overlap check is posted to run
        // after the bar has been laid out. The null check guards against the fields being cleared
        // first.
        operationLayout.post(new Runnable() {
            @Override
            public void run() {
                if (operationLayout == null || cardContainer == null) {
                    return;
                }
                float operationTop = operationLayout.getY();
                float cardTop = cardContainer.getY();
                int height = cardContainer.getHeight();
                // Overlap means the card's bottom edge (top plus height) lies below the top of the
                // button bar.
                boolean touchEdge
                        = (height + cardTop) > operationTop;
                //卡片展示不全时集中调整按钮布局
                if (touchEdge) {
                    ConstraintLayout.LayoutParams layoutParams
                            = (ConstraintLayout.LayoutParams) operationLayout.getLayoutParams();
                    // Halves what is left of the bottom margin after removing the overlap. With
                    // bottomMargin 100 and overlap 40, the new bottom margin is 30. With overlap
                    // 120 the offset is -10, and the margin is left unchanged.
                    int offset = (layoutParams.bottomMargin - (height + (int) cardTop - (int) operationTop))/2;
                    if (offset > 0) {
                        layoutParams.setMargins(
                                layoutParams.leftMargin,
                                layoutParams.topMargin,
                                layoutParams.rightMargin, offset
                        );
                        operationLayout.setLayoutParams(layoutParams);
                    }
                }
            }
        });
        //非宿主自己的抖音页，可以发起IM或者跳转个人页
        if (!isHost) {
            // Visitors get the message and profile buttons, each reporting its event before
            // opening the jump dialog with type 2 or type 1; the edit button stays hidden.
            operationLayout.setVisibility(View.VISIBLE);
            //跳转抖音私信按钮
            followButton.setVisibility(View.VISIBLE);
            editBt.setVisibility(View.GONE);
            String follow = getActivity().getString(DynamicR.getResId("open_profile_app_open_douyin_im", "string"));
            followButton.setText(follow);
            followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //展示是否跳转私信的提示
                    ProfileCardEventReporter.INSTANCE.reportSayHi(profile.token, requestModel.hostOpenId, requestModel.showCardOpenId);
                    showJumpDialog(profile.token, 2);
                }
            });
            //跳转抖音个人页按钮
            jumpProfileBt.setVisibility(View.VISIBLE);
            jumpProfileBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //展示是否跳转个人页的提示
                    ProfileCardEventReporter.INSTANCE.reportClickGoDouyin(profile.token, requestModel.hostOpenId, requestModel.showCardOpenId);
                    showJumpDialog(profile.token, 1);
                }
            });
        } else {
            //宿主自己的接入方抖音页，展示编辑按钮
            operationLayout.setVisibility(View.VISIBLE);
            followButton.setVisibility(View.GONE);
            jumpProfileBt.setVisibility(View.GONE);
            // The edit button becomes visible only when the fetched config returns 1, but its
            // click listener is attached either way.
            int showManagerButton = ProfileSettings.fetchProfileConfig().getShowManagerButton();
            if (showManagerButton == 1) {
                editBt.setVisibility(View.VISIBLE);
            }
            editBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //宿主点击管理抖音视频埋点
                    ProfileCardEventReporter.INSTANCE.reportManageVideoClick(profile.token, requestModel.hostOpenId);
                    //展示配置页
                    ProfileModeDialog profileDialog = new ProfileModeDialog(getActivity(), requestModel, profile.shareUrl,
                            profile.isAutoPlay, profile.pageNo, profile.token);
                    // When the mode dialog closes, the mode it ended on is stored for hostOpenId,
                    // whether or not the user changed it.
                    profileDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            com.bytedance.sdk.open.aweme.openprofile.CardShowModeManager.Companion
                                    .getInstance().setShowMode(
                                            requestModel.hostOpenId,
                                           profileDialog.getCurrentMode(),
                                            false);
                        }
                    });
                    // Guards showing the dialog on an activity that is gone or finishing, as in
                    // showJumpDialog.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        profileDialog.show();
                    }
                }
            });
        }
    }
}
