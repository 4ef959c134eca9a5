// Stands for: the ad network SDK's delegate activity (com.bytedance.sdk.openadsdk...TTDelegateActivity), not served; it shows the SDK's popups.
package com.bytedance.sdk.openadsdk.core.activity.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.lorradex.autotest.MaterialMeta;
import com.lorradex.dialog.PopupManager;

/**
 * Shows one of the ad's popups (privacy, permissions, developer registration) for an ad id and
 * hands the person's answer to the listener registered for that ad: confirm, deny (the negative
 * button) or cancel (back).
 */
public class TTDelegateActivity extends Activity {
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_AD_ID = "ad_id";
    public static final String EXTRA_APP_MANAGE_MODEL = "app_manage_model";
    public static final String EXTRA_MATERIAL = "material";

    /** The privacy popup. */
    public static void qg(Context context, String adId, String appManageModel) {
        open(context, "privacy", adId, appManageModel, null);
    }

    /** The permissions popup. */
    public static void n(Context context, String adId, String appManageModel) {
        open(context, "permission", adId, appManageModel, null);
    }

    /** The developer registration popup. */
    public static void n(Context context, String adId, String appManageModel, MaterialMeta meta) {
        open(context, "registration", adId, appManageModel, meta);
    }

    private static void open(Context context, String type, String adId, String appManageModel, MaterialMeta meta) {
        Intent intent = new Intent(context, TTDelegateActivity.class)
                .putExtra(EXTRA_TYPE, type).putExtra(EXTRA_AD_ID, adId).putExtra(EXTRA_APP_MANAGE_MODEL, appManageModel);
        if (meta != null) {
            intent.putExtra(EXTRA_MATERIAL, meta.json.toString());
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String adId = getIntent().getStringExtra(EXTRA_AD_ID);
        String type = getIntent().getStringExtra(EXTRA_TYPE);
        String model = getIntent().getStringExtra(EXTRA_APP_MANAGE_MODEL);
        new AlertDialog.Builder(this)
                .setTitle(type)
                .setMessage(model == null ? "" : model)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        PopupManager.onConfirm(adId);
                        finish();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        PopupManager.onDeny(adId);
                        finish();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        PopupManager.onCancel(adId);
                        finish();
                    }
                })
                .show();
    }
}
