/*
 * Presents a non-cancelable consent alert. Its agree button notifies a PermissionsListener once,
 * and its agreement buttons open PrivacyPolicyTipsDialog with URLs read from JSON. The JSON comes
 * from the preference new_agreement, with the bundled asset text given as the default, and its
 * common.agreements array maps each key_id to a view of the same name. Back opens an exit
 * confirmation: exiting dismisses the alert and calls onFail, while resuming keeps it. Each
 * outcome is logged through DHLogger with the locale country, and the instance is retained across
 * configuration changes.
 */
package com.dh.platform.widget.splash;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.dh.framework.utils.DHResourceUtils;
import com.dh.framework.utils.DHSPUtils;
import com.dh.log.DHLogger;
import com.dh.log.base.util.DHLogJson;
import com.dh.logsdk.log.Log;
import com.dh.platform.utils.ScreenUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserAgreedAlert extends DialogFragment {
    private BaseSpashActivity.PermissionsListener permissionsListener;
    private String country;
    /**
     * Makes onSuccess run at most once, even if the agree button is tapped again before the
     * dismissal finishes.
     */
    private volatile boolean agreed;

    /**
     * This constructor leaves the listener null, so every listener call below is guarded and is
     * skipped in that case.
     */
    public UserAgreedAlert() {
        this(null);
    }

    public UserAgreedAlert(BaseSpashActivity.PermissionsListener listener) {
        this.permissionsListener = listener;
        // Back presses are handled by the onBackPressed override in onCreateDialog instead of
        // cancelling the alert.
        setCancelable(false);
        try {
            // The country is read once from the system locale. Any failure stores the text "null",
            // so the log calls still have a value.
            this.country = Resources.getSystem().getConfiguration().locale.getCountry();
        } catch (Throwable e) {
            this.country = "null";
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Retaining the instance keeps the listener, country and agreed flag across configuration
        // changes.
        setRetainInstance(true);
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        // An anonymous Dialog subclass replaces the default back handling with an exit
        // confirmation.
        return new Dialog(getActivity()) {
            @Override
            public void onBackPressed() {
                new AlertDialog.Builder(UserAgreedAlert.this.getActivity(), android.R.style.Theme_DeviceDefault_Light_Dialog_Alert).setTitle("Exit Game").setMessage("Do you really want to exit?").setNegativeButton("Exit Game", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Exit closes both the confirmation and this alert, then logs the refusal
                        // and calls onFail.
                        dialogInterface.dismiss();
                        dismiss();
                        DHLogger.d("111101::SDK_CLIENT_PRIVACY_REFUESE", "401", DHLogJson.Json().log(UserAgreedAlert.this.country).toJson());
                        if (UserAgreedAlert.this.permissionsListener != null) {
                            UserAgreedAlert.this.permissionsListener.onFail();
                        }
                    }
                }).setPositiveButton("Resume", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Resume only closes the confirmation and logs it, so the consent alert
                        // stays shown.
                        dialogInterface.dismiss();
                        DHLogger.d("111102::SDK_CLIENT_PRIVACY_RESUME", "401", DHLogJson.Json().log(UserAgreedAlert.this.country).toJson());
                    }
                }).create().show();
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Dialog dialog = getDialog();
        Activity activity = getActivity();
        View view = layoutInflater.inflate(DHResourceUtils.getLayout("dh_alert_user_agreed", activity), null, false);
        Window window = dialog.getWindow();
        // FEATURE_NO_TITLE has to be requested before the dialog content is set.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawableResource(DHResourceUtils.getDrawable("dh_dialog_bg", activity));
        view.findViewById(DHResourceUtils.getId("dh_alert_btn_agreed", activity)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The alert is dismissed first, then the agreed flag makes the rest run once: a
                // second tap finds agreed true and returns.
                UserAgreedAlert.this.dismiss();
                if (UserAgreedAlert.this.agreed) {
                    return;
                }
                UserAgreedAlert.this.agreed = true;
                DHLogger.d("111100::SDK_CLIENT_PRIVACY_AGREE", "401", DHLogJson.Json().log(UserAgreedAlert.this.country).toJson());
                if (UserAgreedAlert.this.permissionsListener != null) {
                    UserAgreedAlert.this.permissionsListener.onSuccess();
                }
            }
        });
        String json;
        int i;
        try {
            InputStream inputStream;
            // The asset is copied into memory in 256-byte chunks. A read error closes the stream
            // and rethrows to the outer catch.
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            inputStream = activity.getAssets().open("sdk_peimissions_config.json");
            byte[] buffer = new byte[256];
            try {
                int read;
                while ((read = inputStream.read(buffer)) > 0) {
                    byteArrayOutputStream.write(buffer, 0, read);
                }
            } catch (Throwable e) {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Throwable closeError) {
                    }
                }
                throw e;
            }
            if (inputStream != null) {
                inputStream.close();
            }
            // The stored new_agreement string wins, and the asset text read above is passed as the
            // default.
            json = DHSPUtils.getInstance(activity).getString("new_agreement", byteArrayOutputStream.toString("UTF-8"));
            Log.d(json);
            // The expected shape is an object whose common.agreements array holds objects with
            // key_id and url. A missing part throws, which leaves the agreement buttons without
            // click handlers.
            JSONObject common = new JSONObject(json).getJSONObject("common");
            JSONArray agreements = common.getJSONArray("agreements");
            int length = agreements.length();
            for (i = 0; i < length; i++) {
                JSONObject agreement = agreements.getJSONObject(i);
                String key = agreement.optString("key_id");
                int type;
                // The hash picks a candidate and equals confirms it: dh_user_server maps to 0,
                // dh_user_private maps to 1, and anything else maps to -1 and is skipped. A failed
                // equals falls through to the next check and ends at -1.
                switch (key.hashCode()) {
                    case -1499492118:
                        if (key.equals("dh_user_private")) {
                            type = 1;
                            break;
                        }
                    case -251315460:
                        if (key.equals("dh_user_server")) {
                            type = 0;
                            break;
                        }
                    default:
                        type = -1;
                        break;
                }
                switch (type) {
                    case 0:
                    case 1:
                        // key_id also names the view, so an entry for dh_user_private wires the
                        // view with that id. getString throws when url is missing, which ends the
                        // loop for the remaining entries.
                        final String url = agreement.getString("url");
                        Log.d("Button " + key + ": " + url);
                        view.findViewById(DHResourceUtils.getId(key, activity)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PrivacyPolicyTipsDialog.newInstance(url).showDialog(UserAgreedAlert.this.getActivity(), "PrivacyPolicyTipsDialog");
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
            return view;
        } catch (Throwable e) {
            e.printStackTrace();
            return view;
        }

    }


    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Activity activity = getActivity();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // The width is fixed at 330dp.
        window.setGravity(Gravity.CENTER);
        attributes.width = ScreenUtil.dp2px(activity, 330.0f);
        // The height wraps the content, so the layout decides how tall the alert grows.
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
    }
}
