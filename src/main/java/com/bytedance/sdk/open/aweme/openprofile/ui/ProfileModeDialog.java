package com.bytedance.sdk.open.aweme.openprofile.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.Toast;

import com.bytedance.sdk.open.aweme.openprofile.AppDownloadHelper;
import com.bytedance.sdk.open.aweme.openprofile.CardShowModeManager;
import com.bytedance.sdk.open.aweme.openprofile.OpenProfileApiFactory;
import com.bytedance.sdk.open.aweme.openprofile.ProfileCardEventReporter;
import com.bytedance.sdk.open.aweme.openprofile.api.ProfileCallback;
import com.bytedance.sdk.open.aweme.openprofile.openmodel.RequestModel;
import com.bytedance.sdk.open.douyin.JumpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's settings for its own card: which videos the card shows (latest, hottest, or chosen
 * in the platform's app). A choice is sent to the server; the row shows loading until it answers.
 */
public class ProfileModeDialog extends Dialog implements ShowModeCallback {
    private final Activity activity;
    private final RequestModel requestModel;
    private final String token;
    private final List<ShowMode> modes = new ArrayList<>();
    private ShowModeAdapter adapter;
    private String currentMode;

    public ProfileModeDialog(Activity activity, RequestModel requestModel, String shareUrl, boolean isAutoPlay, int pageNo, String token) {
        super(activity);
        this.activity = activity;
        this.requestModel = requestModel;
        this.token = token;
        String mode = CardShowModeManager.Companion.getInstance().getShowMode(requestModel.hostOpenId);
        this.currentMode = mode == null ? "" : mode;
        modes.add(new ShowMode("latest", "展示最新视频", 1, 0, "latest".equals(currentMode) ? 1 : 0, false));
        modes.add(new ShowMode("hottest", "展示最热视频", 1, 0, "hottest".equals(currentMode) ? 1 : 0, false));
        boolean custom = "custom".equals(currentMode);
        modes.add(new ShowMode("custom", "自定义视频", 0, 0, custom ? 1 : 0, custom));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(getContext());
        adapter = new ShowModeAdapter(modes, getContext());
        adapter.setListener(this);
        list.setAdapter(adapter);
        setContentView(list);
        setCanceledOnTouchOutside(true);
    }

    public String getCurrentMode() {
        return currentMode;
    }

    @Override
    public void onShowModeSelected(final ShowMode showMode) {
        ProfileCardEventReporter.INSTANCE.reportManageVideoClickItem(token, requestModel.hostOpenId, showMode.getMode());
        new OpenProfileApiFactory().createProfileApi(activity).switchCardShowMode(activity, requestModel, showMode.getMode(),
                new ProfileCallback<Boolean>() {
                    @Override
                    public void onFail(int errCode, String errMsg) {
                        activity.runOnUiThread(() -> {
                            adapter.selectShowMode(showMode, false);
                            Toast.makeText(activity, TextUtils.isEmpty(errMsg) ? "设置失败" : errMsg, Toast.LENGTH_SHORT).show();
                        });
                    }

                    @Override
                    public void onSuccess(Boolean data) {
                        activity.runOnUiThread(() -> {
                            currentMode = showMode.getMode();
                            adapter.selectShowMode(showMode, true);
                        });
                    }
                });
    }

    @Override
    public void onCustomVideoClick() {
        if (!JumpUtils.jumpToSelectVideos(activity, requestModel.hostOpenId, ProfileEntryActivity.class.getCanonicalName())) {
            AppDownloadHelper.openDownloadPage(activity);
        }
        dismiss();
    }

    @Override
    public void onReselectClick() {
        onCustomVideoClick();
    }
}
