/*
 * Full-screen host for one profile card, identified by the show and host open ids in the launching
 * intent. onCreate looks up the RequestModel registered in OpenProfileCardManager for that pair,
 * sets up the background and toolbar actions, and calls loadCard, which submits a CardLoader to
 * ThreadUtils. The result comes back through CardResultCallback on the UI thread to FailRunnable
 * or ResultRunnable, which read and write this activity's package-private fields. A successful
 * load registers refreshListener, so a show-mode change for the host reloads the card; finish()
 * undoes the manager registrations and the listener.
 */
package com.bytedance.sdk.open.aweme.openprofile.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bytedance.sdk.open.aweme.commonbase.ImageUtils;
import com.bytedance.sdk.open.aweme.core.image.LoadImageOptions;
import com.bytedance.sdk.open.aweme.openprofile.CardShowModeManager;
import com.bytedance.sdk.open.aweme.openprofile.DensityUtils;
import com.bytedance.sdk.open.aweme.openprofile.OpenProfileCardManager;
import com.bytedance.sdk.open.aweme.openprofile.ProfileCardEventReporter;
import com.bytedance.sdk.open.aweme.openprofile.VideoConfig;
import com.bytedance.sdk.open.aweme.openprofile.api.ShowCardCallback;
import com.bytedance.sdk.open.aweme.openprofile.openmodel.RequestModel;
import com.bytedance.sdk.open.aweme.ui.CommonErrorLayout;
import com.bytedance.sdk.open.aweme.ui.CommonStatusView;
import com.bytedance.sdk.open.aweme.ui.OpenCustomDialog;
import com.bytedance.sdk.open.aweme.utils.ThreadUtils;
import com.bytedance.sdk.open.aweme.utils.ViewUtils;
import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR;

public class DouyinCardActivity extends Activity {
    private static final String TAG = "DouyinCardActivity";
    public static final String EXTRA_HOST_OPEN_ID = "host_open_id";
    public static final String EXTRA_HOST_ACCESS_TOKEN = "host_access_token";
    public static final String EXTRA_SHOW_OPEN_ID = "show_open_id";
    CommonStatusView statusView;
    CommonErrorLayout errorLayout;
    /**
     * Looked up from OpenProfileCardManager in onCreate rather than carried in the intent; if it
     * is null, the screen stays on the invalid-parameter error.
     */
    RequestModel requestModel;
    /**
     * Host callback copied from requestModel; notifyFail and ResultRunnable check it for null
     * before using it.
     */
    ShowCardCallback callback;
    private static final String DEFAULT_BACKGROUND_URL = "https://cdn.example/open_profile_app_common_style_bg.png";
    String hostOpenId;
    String showOpenId;

    /**
     * Cleanup runs after super.finish() on every path that calls finish(), including the toolbar
     * back button. It drops the model, cached card and activity entries for the show/host pair,
     * plus the mode listener and registration for the host.
     */
    @Override
    public void finish() {
        super.finish();
        OpenProfileCardManager.getInstance().removeRequestModel(showOpenId, hostOpenId);
        OpenProfileCardManager.getInstance().removeCachedCard(showOpenId, hostOpenId);
        OpenProfileCardManager.getInstance().clearCardActivity(showOpenId, hostOpenId);
        CardShowModeManager.Companion.getInstance().removeListener(hostOpenId, refreshListener);
        CardShowModeManager.Companion.getInstance().unregister(hostOpenId);
    }

    // 如果没有展示过卡片，判断当前展示逻辑
    private boolean reportedShow = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The card fragment is not restored from the saved state (it cannot be rebuilt without its
        // model); this screen loads its card again below.
        super.onCreate(null);
        setContentView(DynamicR.getResId("activity_douyin_card", "layout"));
        ImageView bgIV = (ImageView) findViewById(DynamicR.getResId("background_iv", "id"));
        ViewUtils.setStatusBarTranslucentForImageView(this, 0, findViewById(DynamicR.getResId("place_holder_view", "id")));
        initViews();
        // Loading is shown before the intent is validated; the invalid branch below replaces it
        // with the error view.
        statusView.showLoading();
        Intent intent = getIntent();
        hostOpenId = intent.getStringExtra(EXTRA_HOST_OPEN_ID);
        showOpenId = intent.getStringExtra(EXTRA_SHOW_OPEN_ID);
        requestModel = OpenProfileCardManager.getInstance().
                getRequestModel(showOpenId, hostOpenId);
        // Registered even when the parameters turn out to be invalid, so finish() has an entry to
        // clear in both paths.
        OpenProfileCardManager.getInstance().putActivityForCard(this, showOpenId, hostOpenId);
        // A missing id or a missing model ends here with the default background, a non-retryable
        // error and no load; callback stays null, so nothing is notified.
        if (requestModel == null || TextUtils.isEmpty(showOpenId) || TextUtils.isEmpty(hostOpenId)) {
            loadBackground(bgIV, "", null);
            errorLayout.setErrTip("无效的参数");
            errorLayout.setRetryVisible(View.GONE);
            statusView.showError();
            return;
        }
        callback = requestModel.callback;
        bindActions(requestModel);
        loadBackground(bgIV, requestModel.backgroundImage, requestModel.backgroundBitmap);
        loadCard();
    }

    /**
     * Must run before anything touches statusView or errorLayout. The default retry action reloads
     * the card, but ResultRunnable can later replace it for unauthorized results.
     */
    private void initViews() {
        statusView = (CommonStatusView) findViewById(DynamicR.getResId("loading_clv", "id"));
        errorLayout = new CommonErrorLayout(this);
        errorLayout.setRetryClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                statusView.showLoading();
                loadCard();
            }
        });
        CommonStatusView.Builder builder = CommonStatusView.Builder.createDefaultBuilder(DouyinCardActivity.this)
                .useDefaultLoadingView().setErrorView(errorLayout);
        statusView.setBuilder(builder);
    }

    private void bindActions(final RequestModel model) {
        ImageView backIV = (ImageView) findViewById(DynamicR.getResId("card_back_iv", "id"));
        backIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImageView explainIV = (ImageView) findViewById(DynamicR.getResId("card_question_iv", "id"));
        // The explain button appears only on the host's own card; on anyone else's card it is
        // hidden.
        if (!model.isHost) {
            explainIV.setVisibility(View.GONE);
        } else {
            explainIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    View view = LayoutInflater.from(getBaseContext())
                            .inflate(DynamicR.getResId("open_profile_explain_content_layout", "layout"), null);
                    OpenCustomDialog dialog = new OpenCustomDialog.Builder(DouyinCardActivity.this)
                            .setOnlyConfirm(true)
                            .setContentView(view)
                            .setHeight((int) DensityUtils.dpToPx(getBaseContext(), 228.0F))
                            .setPositiveText("知道了")
                            .setPositiveListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        DialogInterface dialog, int which) {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }
                            }).create();
                    // Skips showing the dialog when the activity is already finishing.
                    if (isFinishing()) return;
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                }
            });
        }
    }

    /**
     * Forwards a failure to the host callback along with the current model; does nothing when
     * onCreate never set the callback.
     */
    void notifyFail(int errorCode, String errorMsg) {
        if (callback != null) {
            callback.onFail(requestModel, errorCode, errorMsg);
        }
    }

    /**
     * Picks the background in this order: a supplied bitmap, then a file decoded from the
     * background path, then the default image URL loaded through ImageUtils. An empty path, or one
     * BitmapFactory cannot decode (decodeFile returns null, which is turned into an exception
     * here), falls back to the default; only the URL path sets isFitXY.
     */
    private void loadBackground(ImageView view, String background, Bitmap bitmap) {
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
            return;
        }
        LoadImageOptions options;
        if (TextUtils.isEmpty(background)) {
            options = new LoadImageOptions(DEFAULT_BACKGROUND_URL, view);
        } else {
            try {
                Bitmap bg = BitmapFactory.decodeFile(background);
                if (bg == null) throw new IllegalArgumentException();
                view.setImageDrawable(new BitmapDrawable(bg));
                return;
            } catch (Exception e) {
                options = new LoadImageOptions(DEFAULT_BACKGROUND_URL, view);
            }
        }
        options.isFitXY = true;
        ImageUtils.loadImage(DouyinCardActivity.this, options);
    }

    // The first display reports a show event; later reloads report the current display mode
    void showCard(VideoConfig profile) {
        if (!reportedShow) {
            reportedShow = true;
            ProfileCardEventReporter.INSTANCE.reportCardShow(profile.token, this.requestModel.hostOpenId, this.requestModel.showCardOpenId, this.requestModel.isHost ? "personal" : "others");
        } else {
            // Sort modes map to report labels. latest becomes newly and hottest stays hottest,
            // both counting the fetched items (0 if the list is null); custom becomes set and uses
            // pageNo as the count. For example, latest with 5 items reports newly/5, and an
            // unknown mode reports an empty label with 0.
            String showMode = "";
            int videoCount = 0;
            if (TextUtils.equals(profile.sortMode, "latest")) {
                showMode = "newly";
                videoCount = profile.items == null ? 0 : profile.items.size();
            } else if (TextUtils.equals(profile.sortMode, "hottest")) {
                showMode = "hottest";
                videoCount = profile.items == null ? 0 : profile.items.size();
            } else if (TextUtils.equals(profile.sortMode, "custom")) {
                showMode = "set";
                videoCount = profile.pageNo;
            }
            ProfileCardEventReporter.INSTANCE.reportManageVideoStatus(profile.token, requestModel.hostOpenId, showMode, videoCount, true);
        }
    }

    /**
     * A single listener instance per activity, so finish() can remove exactly the object that
     * registerListener added for the host.
     */
    CardShowModeManager.ModeChangeListener refreshListener = new CardShowModeManager.ModeChangeListener() {
        @Override
        public void onModeChanged(String openId, String mode) {
            // Any mode change shows loading again and refetches the whole card.
            statusView.showLoading();
            loadCard();
        }
    };


    /**
     * Called by ResultRunnable after each successful load, with the host id and the profile's
     * sortMode.
     */
    void registerListener(String openId, String mode) {
        CardShowModeManager.Companion.getInstance().setShowMode(openId, mode, false);
        CardShowModeManager.Companion.getInstance().addListener(openId, refreshListener);
    }

    /**
     * Returns false for a null request or when startActivity throws. Only ids and the token travel
     * in the intent; the model must already be registered in OpenProfileCardManager under the same
     * show/host pair, or onCreate shows the invalid-parameter error.
     */
    public static boolean start(Context context, RequestModel request) {
        if (request == null) {
            return false;
        }
        try {
            Intent intent = new Intent(context, DouyinCardActivity.class);
            intent.putExtra(EXTRA_HOST_OPEN_ID, request.hostOpenId);
            intent.putExtra(EXTRA_HOST_ACCESS_TOKEN, request.hostAccessToken);
            intent.putExtra(EXTRA_SHOW_OPEN_ID, request.showCardOpenId);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            // ignored
        }
        return false;
    }

    /**
     * Each call submits a fresh CardLoader, so a retry or mode change while a fetch is pending
     * starts another fetch without cancelling the first.
     */
    private void loadCard() {
        ThreadUtils.summit(new CardLoader(this));
    }
}
