package com.sigmob.sdk.nativead;

import android.app.Activity;
import android.app.AlertDialog;

import com.sigmob.sdk.base.models.BaseAdUnit;
import com.sigmob.windad.natives.WindNativeAdData;

/**
 * The feedback dialog of an ad: the user picks a reason, or cancels.
 */
public class DislikeDialog {
    public static final String[] REASONS = {"不感兴趣", "内容重复", "广告无法打开", "其他问题"};

    private final Activity activity;
    private final BaseAdUnit adUnit;
    private WindNativeAdData.DislikeInteractionCallback callback;
    private AlertDialog dialog;

    public DislikeDialog(Activity activity, BaseAdUnit adUnit) {
        this.activity = activity;
        this.adUnit = adUnit;
    }

    public void setCallback(WindNativeAdData.DislikeInteractionCallback callback) {
        this.callback = callback;
        if (dialog != null && dialog.isShowing() && callback != null) {
            callback.onShow();
        }
    }

    public void show() {
        dialog = new AlertDialog.Builder(activity)
                .setTitle("反馈")
                .setItems(REASONS, (d, which) -> {
                    if (callback != null) callback.onSelected(which, REASONS[which], false);
                })
                .setOnCancelListener(d -> {
                    if (callback != null) callback.onCancel();
                })
                .create();
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void release() {
        dialog = null;
        callback = null;
    }
}
