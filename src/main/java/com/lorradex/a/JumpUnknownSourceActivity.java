/*
 * Shows an invisible activity whose only visible content is a dialog about installing from unknown
 * sources. The launching intent carries the install intent under "intent", a request id under "id"
 * and a JSON config string under "config". onResume reads these extras and builds the dialog once.
 * Confirming tries UnknownSourceHelper.jumpToUnknownSourceSetting and falls back to starting the
 * install directly. Declining or cancelling starts the install when there is a target. Every path
 * reports its outcome to UnknownSourceHelper and then finishes the activity.
 */
package com.lorradex.a;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.lorradex.tracker.ActivityTracker;
import com.lorradex.core.ActivityUtils;
import com.lorradex.core.UnknownSourceHelper;
import com.lorradex.depend.AlertDialogBuilder;
import com.lorradex.depend.AppDialog;
import com.lorradex.depend.DialogProvider;

import org.json.JSONObject;

@com.lorradex.annotation.Tag(values = {0, 1, 223, 845})
public class JumpUnknownSourceActivity extends Activity {
    public Intent sourceIntent;
    public Intent targetIntent;
    // Holds -1 when the launching intent has no "id" extra, and is passed unchanged to every
    // UnknownSourceHelper call.
    public int requestId;
    // Parsed from the "config" string extra; while it is null, onResume finishes without showing
    // anything.
    public JSONObject jumpConfig;
    // Built at most once per instance, so repeated resumes reuse the same dialog.
    public AppDialog dialog;

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so the next onResume reads the new extras instead of those
        // from the first launch.
        this.setIntent(intent);
        ActivityTracker.getInstance().track(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        makeTransparent();
        ActivityTracker.getInstance().track(this);
    }

    private void makeTransparent() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Alpha 0 hides the activity's own window, so only the dialog, which has its own window,
        // is seen.
        params.alpha = 0.f;
        window.setAttributes(params);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Extras are read again on every resume, so an intent delivered through onNewIntent takes
        // effect here.
        sourceIntent = getIntent();
        if (sourceIntent != null) {
            targetIntent = sourceIntent.getParcelableExtra("intent");
            requestId = sourceIntent.getIntExtra("id", -1);
            try {
                // A missing or malformed "config" extra throws here; the exception is swallowed
                // and jumpConfig keeps its previous value.
                jumpConfig = new JSONObject(sourceIntent.getStringExtra("config"));
            } catch (Exception e) {
            }
        }

        if (jumpConfig == null) {
            // Without a config there is no message or helper context for the dialog, so the
            // activity closes at once.
            ActivityUtils.safeFinish(JumpUnknownSourceActivity.this);
            return;
        }

        createDialog();
        // Shows the dialog only when it is not already visible, so it is never shown twice. A null
        // dialog means building failed, so the activity closes instead of staying invisible on
        // screen.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        } else if (dialog == null) {
            finish();
        }
    }

    private void createDialog() {
        // This guard keeps the method idempotent across resumes.
        if (dialog != null || sourceIntent == null) {
            return;
        }
        try {
            // A builder from the globally configured DialogProvider takes priority;
            // DefaultDialogBuilder is used when no provider is set or the provider returns null.
            DialogProvider alertProvider = com.lorradex.core.GlobalConfig.getInstance().getDialogProvider();
            AlertDialogBuilder builder = null;
            if (alertProvider != null) {
                builder = alertProvider.createBuilder(JumpUnknownSourceActivity.this);
            }
            if (builder == null) {
                builder = new com.lorradex.defaults.DefaultDialogBuilder(JumpUnknownSourceActivity.this);
            }
            // optString returns an empty string for a missing key, so the fallback below also
            // covers that case.
            String message = jumpConfig.optString("jump_unknown_source_tips");
            if (TextUtils.isEmpty(message)) {
                message = "提示";
            }

            builder.setTitle("提示").setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // A false result means the settings screen could not be opened, so the install
                    // starts directly; a true result is recorded as a jump success.
                    // onDialogConfirm is reported in both cases.
                    if (!UnknownSourceHelper.jumpToUnknownSourceSetting(JumpUnknownSourceActivity.this, targetIntent, requestId, jumpConfig)) {
                        UnknownSourceHelper.startInstall(JumpUnknownSourceActivity.this, targetIntent, true);
                    } else {
                        UnknownSourceHelper.onJumpSuccess(requestId, jumpConfig);
                    }
                    UnknownSourceHelper.onDialogConfirm(requestId, jumpConfig);

                    finish();

                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Guards against an activity launched without an "intent" extra.
                    if (targetIntent != null) {
                        UnknownSourceHelper.startInstall(JumpUnknownSourceActivity.this, targetIntent, true);
                    }
                    UnknownSourceHelper.onDialogCancel(requestId, jumpConfig);

                    finish();
                }
            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                // Touching outside is disabled below, so a cancel comes from other dismissals such
                // as back press and is treated like the negative button.
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    if (targetIntent != null) {
                        UnknownSourceHelper.startInstall(JumpUnknownSourceActivity.this, targetIntent, true);
                    }
                    UnknownSourceHelper.onDialogCancel(requestId, jumpConfig);
                    finish();
                }
            }).setCanceledOnTouchOutside(false);
            // Any exception while building leaves dialog null, which onResume turns into finish().
            dialog = builder.create();
        } catch (Exception e) {

        }
    }
}
