/*
 * Runs a small status screen that opens a quick-app reward ad through a deeplink and then works
 * out whether the user earned the reward. onCreate looks up the ad unit and VideoAd from the uuid
 * extra, builds the launch URL, reports the show, opens the quick app, starts a countdown and
 * registers a message receiver. A "reward" message, the countdown or a return to this activity
 * each lead into queryReward. queryReward asks the server, then closes on success or shows a retry
 * button on failure. The paused, retried, quickAppReady and rewarded flags are shared by the
 * lifecycle callbacks, the timer and the receiver.
 */
package com.sigmob.sdk.nova.ui.reward;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbezo.sdk.common.ClientMetadata;
import com.obbezo.sdk.common.mta.DeviceContext;
import com.obbezo.sdk.common.network.Networking;
import com.android.volley.VolleyError;
import com.sigmob.sdk.AppContext;
import com.sigmob.sdk.R;
import com.sigmob.sdk.base.common.AdUnitCache;
import com.sigmob.sdk.base.common.BroadcastHelper;
import com.sigmob.sdk.base.models.BaseAdUnit;
import com.sigmob.sdk.base.utils.LogUtil;
import com.sigmob.sdk.base.utils.MapUtil;
import com.sigmob.sdk.base.utils.ObjectUtil;
import com.sigmob.sdk.base.utils.StringUtil;
import com.sigmob.sdk.manager.TaskExecutor;
import com.sigmob.sdk.nativead.DislikeDialog;
import com.sigmob.sdk.nova.help.QuickAppHelper;
import com.sigmob.sdk.nova.logs.EventLogger;
import com.sigmob.sdk.nova.manager.AppManager;
import com.sigmob.sdk.nova.manager.VideoAdManager;
import com.sigmob.sdk.nova.network.http.CallbackRequest;
import com.sigmob.sdk.nova.network.http.RewardStatusRequest;
import com.sigmob.sdk.nova.network.model.ApiResult;
import com.sigmob.sdk.nova.network.model.RewardStatus;
import com.sigmob.sdk.nova.server.MessageManager;
import com.sigmob.sdk.nova.utils.CaesarCipher;
import com.sigmob.sdk.nova.utils.PackageUtils;
import com.sigmob.sdk.nova.utils.QuickConfig;
import com.sigmob.sdk.videoAd.VideoAd;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.natives.WindNativeAdData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuickRewardVideoActivity extends Activity {

    private static final String TAG = "QuickRewardVideoActivity";

    /**
     * Intent extra keys: only the uuid is written by start(); the tracker and fallback keys are
     * read in onCreate when a caller supplies them.
     */
    private static final String EXTRA_AD_UUID = "ad_uuid";
    private static final String EXTRA_AD_FALLBACK_TYPE = "ad_fallback_type";
    private static final String EXTRA_SDK_SHOW = "sdk_show";
    private static final String EXTRA_SDK_SHOW_FAILED = "sdk_show_failed";
    private static final String EXTRA_SDK_BACKGROUND = "sdk_background";
    private static final String EXTRA_AD_QUICK_READY = "ad_quick_ready";
    private static final String EXTRA_AD_QUICK_SHOW = "ad_quick_show";

    private final QuickAppHelper quickAppHelper = new QuickAppHelper();
    /**
     * Sent as the "network" value in every logged event map.
     */
    private String network = "";
    private boolean retried = false;
    /**
     * Set while the activity is paused (the quick app is in front) and cleared in onResume; the
     * countdown ignores ticks while it is set.
     */
    private boolean paused = false;
    private boolean querying = false;
    /**
     * Once true, later reward results are dropped by notifyRewardResult, and queryReward closes
     * the activity instead of asking the server again.
     */
    private boolean rewarded = false;
    /**
     * Set by the "pageHap" message; it stops the show-timeout report and lets the next foreground
     * tick query the reward at once.
     */
    private boolean quickAppReady = false;
    private boolean backgroundReported = false;
    private boolean showTimeoutReported = false;
    private boolean pageShowReceived = false;

    /**
     * Status codes passed to setStatusView; only their effect on the open button differs between
     * them, and the title and description come with each call.
     */
    public static final int STATUS_LAUNCHING = 1;
    public static final int STATUS_LAUNCH_SUCCESS = 2;
    public static final int STATUS_LAUNCH_FAILED = 3;
    public static final int STATUS_QUERYING_REWARD = 4;
    public static final int STATUS_REWARD_FAILED = 5;

    private RelativeLayout messageWindow;
    private ImageView statusIcon;
    private TextView statusTitle;
    private TextView statusDescription;
    private Button openButton;
    private TextView feedbackButton;
    private TextView closeButton;
    private DislikeDialog dislikeDialog;

    private BaseAdUnit adUnit;
    private VideoAd videoAd;
    private String buildUrl;
    private String adUuid;
    private String tid;
    private String deeplinkUrl;
    private String landingPage;
    private String checkId;
    private String checkToken;
    /**
     * Countdown length in seconds; startCountDown multiplies it by 1000, so 30 gives a 30000 ms
     * timer.
     */
    private int checkTime;
    private String fallbackType;
    /**
     * Tracker URL lists from intent extras; each is null when its extra is absent and is passed
     * as-is to EventLogger.reportTrackers.
     */
    private ArrayList<String> showTrackers;
    private ArrayList<String> showFailedTrackers;
    private ArrayList<String> backgroundTrackers;
    private ArrayList<String> quickReadyTrackers;
    private ArrayList<String> quickShowTrackers;

    private CountDownTimer countDownTimer;

    /**
     * Receives messages from the quick app on the two actions registered in registerReceiver; any
     * exception here is logged as a quick communication failure rather than thrown.
     */
    private final BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A missing or empty "msg" extra ends handling, so a broadcast without a type has
                // no effect.
                String rewardType = getStringExtraOrDefault(intent, "msg", "");
                if (StringUtil.isEmpty(rewardType)) {
                    return;
                }

                LogUtil.info(TAG, "onMessage: eventType = " + rewardType);
                String action = intent.getAction();

                if ("com.cy.ads.http.msg".equals(action)) {
                    // "reward" only starts a server check through queryReward; "reward_close"
                    // settles the result as not rewarded without asking the server.
                    if ("reward".equals(rewardType)) {
                        onRewardMessage(rewardType, true);
                    } else if ("reward_close".equals(rewardType)) {
                        onRewardMessage(rewardType, false);
                    }
                } else if ("com.cy.ads.http.page.msg".equals(action)) {
                    switch (rewardType) {
                        case "click":
                            onQuickAdClick();
                            break;
                        case "pageShow":
                            // The page-show event is forwarded to AppManager once; repeated
                            // "pageShow" messages return early.
                            if (pageShowReceived) {
                                return;
                            }
                            AppManager.onPageShow(adUnit, null);
                            pageShowReceived = true;
                            break;
                        case "pageHap":
                            // Marks readiness before logging, so a countdown tick after this skips
                            // the show-timeout report and moves straight to the reward query.
                            markQuickAppReady();
                            logQuickReadyPage(
                                    "pageHap",
                                    EventLogger.LogStatus.SUCCESS,
                                    "Quick app ready.",
                                    quickReadyTrackers
                            );
                            break;
                    }
                }
            } catch (Exception error) {
                LogUtil.error(TAG, "onReceive: error = " + error.getMessage());
                logEvent(
                        EventLogger.LogType.QUICK_REWARD_STATUS,
                        EventLogger.LogStatus.FAILURE,
                        "-1",
                        "SDK quick communication error:" + error.getMessage(),
                        deeplinkUrl
                );
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sig_dialog_layout);

        initViews();

        // Each missing input (uuid, cached ad unit, VideoAd for the unit's tid) shows the
        // launch-failed text, reports a show failure and returns before the receiver is registered
        // and the timer started.
        Intent intent = getIntent();
        adUuid = intent.getStringExtra(EXTRA_AD_UUID);
        if (StringUtil.isEmpty(adUuid)) {
            postStatus(STATUS_LAUNCH_FAILED, "调起广告失败", "请点击右上角关闭按钮", false);
            onShowFailed("Quick reward ad show failed: uuid is unavailable.");
            return;
        }

        adUnit = AdUnitCache.getAdUnit(adUuid);
        if (adUnit == null) {
            postStatus(STATUS_LAUNCH_FAILED, "调起广告失败", "请点击右上角关闭按钮", false);
            onShowFailed("Quick reward ad show failed: unit is null.");
            return;
        }

        tid = adUnit.getTid();
        videoAd = VideoAdManager.getVideoAd(tid);
        if (videoAd == null) {
            postStatus(STATUS_LAUNCH_FAILED, "调起广告失败", "请点击右上角关闭按钮", false);
            onShowFailed("Quick reward ad show failed: manager is null.");
            return;
        }

        deeplinkUrl = adUnit.getDeeplinkUrl();
        // A missing fallback type becomes "" so quickAppHelper.init always receives a non-null
        // value.
        fallbackType = getStringExtraOrDefault(intent, EXTRA_AD_FALLBACK_TYPE, "");
        landingPage = adUnit.getLanding_page();
        checkId = adUnit.getCheckId();
        checkToken = adUnit.getCheckToken();
        checkTime = adUnit.getCheckTime();
        showTrackers = intent.getStringArrayListExtra(EXTRA_SDK_SHOW);
        showFailedTrackers = intent.getStringArrayListExtra(EXTRA_SDK_SHOW_FAILED);
        backgroundTrackers = intent.getStringArrayListExtra(EXTRA_SDK_BACKGROUND);
        quickReadyTrackers = intent.getStringArrayListExtra(EXTRA_AD_QUICK_READY);
        quickShowTrackers = intent.getStringArrayListExtra(EXTRA_AD_QUICK_SHOW);

        // Runs before buildQuickUrl, which reads MessageManager.getPort() and sends it to the
        // quick app in the "port" parameter.
        MessageManager.checkServer();
        quickAppHelper.init(fallbackType, landingPage);
        // When the helper fires its ready callback, retried is set, which lets the next foreground
        // countdown tick query the reward without the 2 s wait.
        quickAppHelper.onReady = this::markRetried;

        postStatus(STATUS_LAUNCHING, "正在调起广告", "请稍候...", false);
        // The URL is kept in buildUrl so the open button can reopen the same link; it is null when
        // the ad unit has no deeplink.
        buildUrl = buildQuickUrl();
        onQuickAppOpened();
        openQuickApp();
        registerReceiver();
    }

    private void initViews() {
        messageWindow = findViewById(R.id.message_window);
        statusIcon = findViewById(R.id.status_icon);
        statusTitle = findViewById(R.id.status_title);
        statusDescription = findViewById(R.id.status_description);
        openButton = findViewById(R.id.action_open);
        feedbackButton = findViewById(R.id.action_feedback);
        closeButton = findViewById(R.id.action_close);

        openButton.setText("跳转观看广告");
        openButton.setOnClickListener(this::onOpenClick);
        feedbackButton.setText("反馈");
        feedbackButton.setOnClickListener(this::onFeedbackClick);
        closeButton.setText("X");
        closeButton.setOnClickListener(this::onCloseClick);
    }

    private void postStatus(int status, String title, String description, boolean showOpenButton) {
        // Callers include the timer, the receiver and the network callback, so view updates are
        // posted to the UI thread.
        runOnUiThread(() -> setStatusView(title, description, status, showOpenButton));
    }

    public static void start(Context context, String uuid) {
        Intent intent = new Intent(context, QuickRewardVideoActivity.class);
        intent.putExtra(EXTRA_AD_UUID, uuid);
        // A non-Activity context has no task to start into, so FLAG_ACTIVITY_NEW_TASK is needed or
        // startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private void onCloseClick(View view) {
        closeActivity();
    }

    private void onOpenClick(View view) {
        // Reopening also calls startCountDown, which restarts the existing timer from its full
        // length.
        openQuickApp();
    }

    private void onFeedbackClick(View view) {
        showDislikeDialog();
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.cy.ads.http.msg");
        intentFilter.addAction("com.cy.ads.http.page.msg");
        // The receiver is registered only at the end of a successful onCreate; onDestroy
        // unregisters it inside a try block.
        BroadcastHelper.getInstance(this).registerReceiver(messageReceiver, intentFilter);
    }

    private String buildQuickUrl() {
        if (StringUtil.isEmpty(deeplinkUrl)) {
            postStatus(STATUS_LAUNCH_FAILED, "调起广告失败", "请点击右上角关闭按钮", false);
            onShowFailed("Quick reward ad show failed: adUrl is null.");
            return null;
        }

        // The port is read at build time, so the URL carries whatever MessageManager.getPort()
        // returns after checkServer.
        String port = String.valueOf(MessageManager.getPort());
        DeviceContext deviceContext = AppContext.getDeviceContext();
        String oaid;
        // Minor users send an empty value; otherwise the OAID comes from the device context, or
        // from ClientMetadata when there is no device context.
        if (ClientMetadata.isMinorUser()) {
            oaid = "";
        } else if (deviceContext == null) {
            oaid = ClientMetadata.getInstance().getOAID();
        } else {
            oaid = deviceContext.getOaid();
        }

        // Only a non-empty OAID goes through CaesarCipher.encrypt; an empty one is sent as an
        // empty "diao" value.
        String encryptedOaid = oaid;
        if (!StringUtil.isEmpty(oaid)) {
            encryptedOaid = CaesarCipher.encrypt(oaid);
        }

        // Uri.Builder keeps any query already in the deeplink, appends these five parameters after
        // it and encodes their values; "time" is the current epoch milliseconds, so each build
        // differs.
        return Uri.parse(deeplinkUrl)
                .buildUpon()
                .appendQueryParameter("port", port)
                .appendQueryParameter("version", WindAds.getVersion())
                .appendQueryParameter("diao", encryptedOaid)
                .appendQueryParameter("pull_type", "SDK")
                .appendQueryParameter("time", String.valueOf(System.currentTimeMillis()))
                .build()
                .toString();
    }

    private void openQuickApp() {
        String error;
        if (StringUtil.isEmpty(buildUrl)) {
            postStatus(STATUS_LAUNCH_FAILED, "调起广告失败", "请点击右上角关闭按钮", false);
            error = "Quick reward ad show failed: buildUrl is null.";
            onShowFailed(error);
            return;
        }

        // If no installed activity resolves the URL, the launch fails here without calling
        // quickAppHelper.open.
        if (MapUtil.isEmpty(PackageUtils.queryViewIntentActivities(getApplicationContext(), buildUrl))) {
            postStatus(STATUS_LAUNCH_FAILED, "调起广告失败", "请点击右上角关闭按钮", false);
            error = "Open quick app failed: Not find matching activity.";
            onShowFailed(error);
            return;
        }

        // The countdown starts only after open returns without throwing; if open throws, the
        // failure status is shown and no timer runs.
        try {
            quickAppHelper.open(buildUrl);
            startCountDown();
            LogUtil.info(TAG, "openHapApp: url = " + buildUrl);
            LogUtil.info(TAG, "Open quick app successful.");
            postStatus(STATUS_LAUNCH_SUCCESS, "唤起成功", "广告即将开始", false);
        } catch (Exception openError) {
            postStatus(STATUS_LAUNCH_FAILED, "调起广告失败", "请点击右上角关闭按钮", false);
            error = "Open quick app failed: " + openError.getMessage();
            onShowFailed(error);
        }
    }

    private void markQuickAppReady() {
        // Resets the helper so it stops waiting for the app, since readiness has now been
        // confirmed by the quick app.
        quickAppReady = true;
        quickAppHelper.reset();
    }

    private void markRetried() {
        retried = true;
    }

    private void onShowSucceeded() {
        LogUtil.info(TAG, "showQuickAdSucceed: uuid = " + adUuid);
        if (ObjectUtil.isNotNull(videoAd)) {
            LogUtil.info(TAG, "onInterstitialShown");
            videoAd.onShown(adUnit);
        }
        // Sends the quick-show trackers together with the "pageShow" ready log.
        logQuickReadyPage(
                "pageShow",
                EventLogger.LogStatus.SUCCESS,
                "Quick app show.",
                quickShowTrackers
        );
    }

    private void onShowFailed(String msg) {
        LogUtil.error(TAG, "showQuickAdFailed: msg = " + msg);
        if (ObjectUtil.isNotNull(videoAd)) {
            videoAd.reportShowFailed(adUnit, msg);
        }
        // Failure trackers and the failure event are sent even when videoAd is null, so early
        // onCreate failures are still reported.
        EventLogger.reportTrackers(EventLogger.LogType.SHOW_QUICK_REWARD, showFailedTrackers);
        logEvent(EventLogger.LogType.SHOW_QUICK_REWARD, EventLogger.LogStatus.FAILURE, "-1", msg, deeplinkUrl);
    }

    private void logQuickReadyPage(
            String type,
            EventLogger.LogStatus status,
            String msg,
            List<String> trackers
    ) {
        // Builds the event map for the QUICK_REWARD_READY log; the type argument ("pageHap",
        // "sdkHide", "sdkShow" and so on) tells the events apart. A null tracker list is passed on
        // to reportTrackers unchanged.
        Map<String, String> params = new HashMap<>();
        params.put("tag", TAG);
        params.put("url", deeplinkUrl);
        params.put("network", network);
        params.put("type", type);
        params.put("tid", tid);
        params.put("msg", msg);

        EventLogger.log(EventLogger.LogType.QUICK_REWARD_READY, status, params);
        EventLogger.reportTrackers(EventLogger.LogType.QUICK_REWARD_READY, trackers);
    }

    private void logEvent(
            EventLogger.LogType type,
            EventLogger.LogStatus status,
            String code,
            String msg,
            String url
    ) {
        // Common event map for the other log types; code is "0" for success and "-1" for failure
        // at the call sites.
        Map<String, String> data = new HashMap<>();
        data.put("tag", TAG);
        data.put("url", url);
        data.put("network", network);
        data.put("tid", tid);
        data.put("msg", msg);
        data.put("code", code);

        EventLogger.log(type, status, data);
    }

    private void onQuickAppOpened() {
        // Start, showing and ready are reported together, then the show event, show trackers and
        // onShowSucceeded follow.
        AppManager.onQuickAdStart(adUnit, null);
        AppManager.onQuickAdShowing(adUnit, null);
        AppManager.onQuickAdReady(adUnit, null);
        logEvent(EventLogger.LogType.SHOW_QUICK_REWARD, EventLogger.LogStatus.SUCCESS, "0", "Open quick app successful.", buildUrl);
        EventLogger.reportTrackers(EventLogger.LogType.SHOW_QUICK_REWARD, showTrackers);
        onShowSucceeded();
    }

    private void onQuickAdClick() {
        AppManager.onQuickAdClick(adUnit, null);
        if (ObjectUtil.isNotNull(videoAd)) {
            videoAd.onClicked(adUnit);
        }

        Map<String, String> data = new HashMap<>();
        data.put("code", "0");
        data.put("msg", "Quick reward click");
        data.put("tag", TAG);
        EventLogger.log(EventLogger.LogType.CLICK_QUICK_REWARD, EventLogger.LogStatus.SUCCESS, data);
    }

    private void queryReward() {
        // Without a check id the server cannot be asked, so the result is settled as not rewarded
        // and the retry status is shown.
        if (StringUtil.isEmpty(checkId)) {
            logEvent(EventLogger.LogType.QUICK_REWARD_STATUS, EventLogger.LogStatus.FAILURE, "-1", "adRewardCheckId is null.", deeplinkUrl);
            notifyRewardResult(false);
            return;
        }

        if (rewarded) {
            closeActivity();
            return;
        }

        postStatus(STATUS_QUERYING_REWARD, "查询奖励", "请稍候...", false);
        // The network request is queued from a TaskExecutor thread; its callbacks return to the UI
        // through notifyRewardResult.
        querying = true;
        TaskExecutor.getInstance().execute(this::requestRewardStatus);
    }

    private void notifyRewardResult(boolean rewarded) {
        // The field, not the parameter, is checked here: once a reward has been granted, any later
        // result (for example a late server reply) is ignored.
        if (this.rewarded) {
            return;
        }

        LogUtil.info(TAG, "Quick reward " + (rewarded ? "success" : "failed"));
        // The result may come from a network callback thread, so handling is moved to the UI
        // thread.
        runOnUiThread(() -> handleReward(rewarded));
    }

    private void handleReward(boolean rewarded) {
        // A reward is granted only when videoAd exists; a true result with no videoAd falls
        // through to the failed status.
        if (rewarded && ObjectUtil.isNotNull(videoAd)) {
            videoAd.onRewardVerified(adUnit);
            AppManager.onRewardVerified(adUnit, null);
            videoAd.onRewardComplete();
            this.rewarded = true;
        }

        // This checks the field, so the activity also closes when an earlier result already
        // granted the reward.
        if (this.rewarded) {
            closeActivity();
            return;
        }

        // The failure status shows the open button, so the user can reopen the quick app and
        // restart the countdown.
        postStatus(STATUS_REWARD_FAILED, "奖励失败", "尚未满足奖励发放条件", true);
    }

    private void startCountDown() {
        try {
            if (countDownTimer == null) {
                // With checkTime 0 the total is 0 ms; Android's CountDownTimer then calls onFinish
                // straight from start(), so the reward is queried at once.
                long totalTime = checkTime * 1000L;
                countDownTimer = new CountDownTimer(totalTime, 1000L) {
                    @Override
                    public void onFinish() {
                        LogUtil.info(TAG, "onFinish: Countdown timeout, time:" + checkTime);
                        logEvent(EventLogger.LogType.QUICK_REWARD_STATUS, EventLogger.LogStatus.FAILURE, "-1", "Quick app reward timeout.", deeplinkUrl);
                        // When the full check time runs out, the timeout is logged and the reward
                        // is queried whether or not the app is paused.
                        queryReward();
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        LogUtil.info(TAG, "onTick: " + millisUntilFinished);
                        // Read on every tick in seconds, so a configured change takes effect on
                        // the next tick.
                        long repeatTimeout = QuickConfig.getLong(getApplicationContext(), "quickApkInitTime", 5L);
                        // Reports the show timeout only once, and only if no "pageHap"
                        // readiness was seen within quickApkInitTime seconds (default 5) of the
                        // countdown starting. With the defaults this fires on the first tick where
                        // elapsed time is at least 5000 ms.
                        if (!showTimeoutReported && !quickAppReady && (totalTime - millisUntilFinished) >= repeatTimeout * 1000L) {
                            showTimeoutReported = true;
                            LogUtil.info(TAG, "onFailed: Quick app show timeout.");
                            logQuickReadyPage("sdkShowQuickApp", EventLogger.LogStatus.FAILURE, "Quick app show timeout.", null);
                        }

                        // While the quick app is in front, ticks do nothing more; the return to
                        // this activity is handled by onRestart instead.
                        if (paused) {
                            return;
                        }

                        // In the foreground, readiness or a helper retry ends the countdown at
                        // once and triggers the query.
                        if (retried || quickAppReady) {
                            if (retried) {
                                LogUtil.info(TAG, "Resume: Quick app show retry timeout.");
                            }
                            if(quickAppReady) {
                                LogUtil.info(TAG, "Resume: Quick app show ready.");
                            }
                        } else {
                            // Otherwise the query waits until more than 2000 ms have passed; with
                            // ticks one second apart this is the tick near 3 s, which is what the
                            // log says.
                            if (totalTime - millisUntilFinished <= 2000) {
                                return;
                            }
                            LogUtil.info(TAG, "Resume: Quick app show timeout 3s.");
                        }

                        // The timer is cancelled before querying so later ticks and onFinish do
                        // not start a second query.
                        cancelCountDown();
                        queryReward();
                    }
                };
            }
            // start() on an existing timer resets it, so a reopen counts the full time again; any
            // exception from creating or starting the timer is swallowed.
            countDownTimer.start();
        } catch (Exception ignored) {
        }
    }

    private void showDislikeDialog() {
        dislikeDialog = new DislikeDialog(this, adUnit);
        dislikeDialog.show();
        dislikeDialog.setCallback(new WindNativeAdData.DislikeInteractionCallback() {
            @Override
            public void onShow() {
            }

            @Override
            public void onSelected(int position, String dislikeValue, boolean enforce) {
                // Selecting a reason and cancelling both just close the dialog; the selection is
                // not used further here.
                dismissDislikeDialog();
            }

            @Override
            public void onCancel() {
                dismissDislikeDialog();
            }
        });
    }

    private String getStringExtraOrDefault(Intent intent, String name, String defaultValue) {
        String value = intent.getStringExtra(name);
        return value == null ? defaultValue : value;
    }

    private void closeActivity() {
        // Guards against closing twice, so videoAd.onClosed is reported at most once per finishing
        // activity.
        if (!isFinishing() && !isDestroyed()) {
            if (ObjectUtil.isNotNull(videoAd)) {
                videoAd.onClosed(adUnit);
            }
            finish();
        }
    }

    private void cancelCountDown() {
        if (countDownTimer == null) {
            return;
        }
        try {
            // Cancelling is also reached from onDestroy after the timer may already have stopped,
            // and any exception is ignored.
            countDownTimer.cancel();
        } catch (Exception ignored) {
        }
    }

    private void dismissDislikeDialog() {
        if (dislikeDialog == null) {
            return;
        }
        // Clearing the field after release lets a later feedback click build a new dialog.
        dislikeDialog.dismiss();
        dislikeDialog.release();
        dislikeDialog = null;
    }

    private void requestRewardStatus() {
        // A network error counts as not rewarded; the event is still logged with SUCCESS and code
        // "0" because the query itself finished.
        RewardStatusRequest request = RewardStatusRequest.newInstance(checkToken, checkId, new CallbackRequest.ResponseListener<ApiResult<RewardStatus>>() {
            @Override
            public void onError(VolleyError err) {
                LogUtil.info(TAG, "Server queryRewardStatus: result = false");
                logEvent(EventLogger.LogType.QUICK_REWARD_STATUS, EventLogger.LogStatus.SUCCESS, "0", "Server queryRewardStatus: false", deeplinkUrl);
                notifyRewardResult(false);
            }

            @Override
            public void onSuccess(ApiResult<RewardStatus> result) {
                // A null result, null data or isRewarded() false all count as not rewarded.
                boolean status = result != null && result.data != null && result.data.isRewarded();
                LogUtil.info(TAG, "Server queryRewardStatus: result = " + status);
                logEvent(EventLogger.LogType.QUICK_REWARD_STATUS, EventLogger.LogStatus.SUCCESS, "0", "Server queryRewardStatus: " + status, deeplinkUrl);
                notifyRewardResult(status);
            }
        });
        // Adds the request to the shared Networking queue; the listener methods above report the
        // outcome through notifyRewardResult.
        Networking.getCommonRequestQueue().add(request);
    }

    @Override
    public void finish() {
        LogUtil.info(TAG, "finish");
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any exception stops the remaining cleanup steps in order, but it is printed instead of
        // being thrown out of onDestroy.
        try {
            if (ObjectUtil.isNotNull(videoAd)) {
                videoAd.onDestroyed(adUnit);
                AppManager.onAdDestroyed(adUnit, null);
            }
            // The helper is released before the timer is cancelled and the receiver unregistered.
            quickAppHelper.release();
            logEvent(EventLogger.LogType.FINISH_QUICK_REWARD, EventLogger.LogStatus.SUCCESS, "0", "Quick reward finish.", deeplinkUrl);
            cancelCountDown();
            BroadcastHelper.getInstance(this).unregisterReceiver(messageReceiver);
            LogUtil.info(TAG, "Quick reward finish.");
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        // The background event and its trackers are sent only on the first pause; later pauses
        // just set paused.
        if (backgroundReported) {
            return;
        }

        LogUtil.info(TAG, "onPause: SDK to the Background.");
        logQuickReadyPage(
                "sdkHide",
                EventLogger.LogStatus.SUCCESS,
                "onPause: SDK to the Background.",
                backgroundTrackers
        );
        backgroundReported = true;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back from the quick app restarts this activity, which queries the reward or, if
        // already rewarded, closes.
        queryReward();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.info(TAG, "onResume: status = " + paused);
        // Only a resume that follows a pause is logged as returning to the foreground; the first
        // resume after onCreate is not.
        if (paused) {
            LogUtil.info(TAG, "onResume: SDK to the Foreground.");
            logQuickReadyPage(
                    "sdkShow",
                    EventLogger.LogStatus.SUCCESS,
                    "onResume: SDK to the Foreground.",
                    null
            );
            paused = false;
        }
    }

    private void setStatusView(String title, String description, int status, boolean showOpenButton) {
        messageWindow.setVisibility(View.VISIBLE);
        // The status icon stays hidden for every status.
        statusIcon.setVisibility(View.GONE);
        statusTitle.setText(title);
        statusDescription.setText(description);

        switch (status) {
            case STATUS_LAUNCHING:
            case STATUS_QUERYING_REWARD:
                openButton.setVisibility(View.GONE);
                break;
            case STATUS_LAUNCH_SUCCESS:
                // Only the launch-success status follows showOpenButton; both failure statuses
                // always show the button and the launching and querying statuses always hide it.
                openButton.setVisibility(showOpenButton ? View.VISIBLE : View.GONE);
                break;
            case STATUS_LAUNCH_FAILED:
            case STATUS_REWARD_FAILED:
                openButton.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private void onRewardMessage(String msg, boolean rewarded) {
        LogUtil.info(TAG, "queryRewardStatus: status = " + rewarded);
        logEvent(EventLogger.LogType.QUICK_REWARD_STATUS, EventLogger.LogStatus.SUCCESS, "0", "Local queryRewardStatus is " + rewarded + ":" + msg, deeplinkUrl);
        // A positive local message is not trusted on its own: it only starts the server check,
        // which decides the reward.
        if (rewarded) {
            queryReward();
            return;
        }
        notifyRewardResult(false);
    }
}
