/*
 * Shows an app-update prompt as a non-cancelable dialog fragment that carries the host app's own
 * icon and label. show(Activity, String) parses a server JSON reply, merges in the language_list
 * entry that matches the device language, and maps its fields into Bundle arguments;
 * show(Activity, Bundle) attaches those arguments and adds the fragment. onCreateView reads the
 * arguments to fill the texts and wire the buttons. The OK handler reads them again and, by state,
 * either logs a forced update and opens the store link, just opens the link, or dismisses. onStart
 * then sets the window to a centered 330 dp width.
 */
package com.dh.update;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dh.framework.DHFramework;
import com.dh.framework.utils.DHDeviceUtils;
import com.dh.framework.utils.DHResourceUtils;
import com.dh.framework.utils.DHUIHelper;
import com.dh.log.DHLogger;
import com.dh.log.base.util.DHLogJson;
import com.dh.logsdk.log.Log;
import com.dh.platform.widget.DHBaseDialogFragment;

import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class DHUpdateDialog extends DialogFragment {

    /**
     * Turning cancelability off also stops the Back key from closing the dialog, so it closes only
     * through the dismiss() calls in the button handlers.
     */
    public DHUpdateDialog() {
        setCancelable(false); //表示点击空白处不会消失
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeping the instance across configuration changes keeps the arguments Bundle, which both
        // onCreateView and the OK handler read.
        setRetainInstance(true);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A plain Dialog on the host activity; onCreateView and onStart adjust its window
        // afterwards.
        return new Dialog(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle config = getArguments();
        // Missing arguments become an empty Bundle, so every lookup below falls back to its
        // default value or to 0.
        if (config == null) {
            config = new Bundle();
        }

        Dialog dialog = getDialog();
        Activity activity = getActivity();
        View mView = inflater.inflate(DHResourceUtils.getLayout("dh_dialog_update"  ,activity), null, false);

        // One outline provider is shared by the three images, and each view's numeric tag gives
        // its corner radius in dp, defaulting to 6 when no number is tagged. At density 3.0, the
        // icon's tag of 18 gives a 54 px radius and an untagged view gets 18 px.
        ViewOutlineProvider mShape = new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                Object tag = view.getTag();
                int corner = tag instanceof Number ? ((Number) tag).intValue() : 6;
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), corner * view.getResources().getDisplayMetrics().density);
            }
        };

        Window mWindow = dialog.getWindow();
        if (mWindow != null) {
            mWindow.requestFeature(Window.FEATURE_NO_TITLE);
            // With a transparent window background, only the inflated layout is drawn.
            mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        TextView mName = mView.findViewById(DHResourceUtils.getId("dh_update_name",activity));
        ImageView mIcon = mView.findViewById(DHResourceUtils.getId("dh_update_icon",activity));
        mIcon.setClipToOutline(true);
        mIcon.setTag(18);
        mIcon.setOutlineProvider(mShape);
        ImageView mBackground = mView.findViewById(DHResourceUtils.getId("dh_update_background",activity));
        mBackground.setClipToOutline(true);
        mBackground.setOutlineProvider(mShape);
        ImageView mForeground = mView.findViewById(DHResourceUtils.getId("dh_update_foreground",activity));
        mForeground.setClipToOutline(true);
        mForeground.setOutlineProvider(mShape);

        // 应用依赖参数设置
        try {
            // The host app's icon fills both the small icon and the background image, and its
            // label fills the name. Any failure is only printed, and the views keep what the
            // layout gives them.
            PackageManager pm = activity.getPackageManager();
            ApplicationInfo app = pm.getApplicationInfo(activity.getPackageName(), 0);
            Drawable icon = app.loadIcon(pm);
            CharSequence name = app.loadLabel(pm);

            mName.setText(name);
            mIcon.setImageDrawable(icon);
            mBackground.setImageDrawable(icon);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // 相关按钮参数获取
        Button mOkBtn = mView.findViewById(DHResourceUtils.getId("dh_update_btn_ok",activity));
        Button mNoBtn = mView.findViewById(DHResourceUtils.getId("dh_update_btn_no",activity));
        TextView mTitle = mView.findViewById(DHResourceUtils.getId("dh_update_title",activity));
        TextView mSummary = mView.findViewById(DHResourceUtils.getId("dh_update_summary",activity));

        // 界面参数设置
        mOkBtn.setText(config.getString("ok", "Next"));
        mNoBtn.setText(config.getString("no", "Back"));
        // State 1 hides the second button, which leaves OK as the only way to act.
        if (config.getInt("state") == 1) {
            mNoBtn.setVisibility(View.GONE);
        }

        // 界面回调设置
        mOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle config = getArguments();
                if (config == null) {
                    config = new Bundle();
                }

                // State 1 logs a force-update event and then falls through into state 2's link
                // handling, and in both states the dialog stays open after the link is opened. Any
                // other state, including 0 when no arguments exist, just dismisses.
                switch (config.getInt("state")) {
                    case 1:
                        DHLogger.d("000000::SDK_CLIENT_FORCE_UPDATE", "401", DHLogJson.Json().log("force update").toJson());
                    case 2:
                        try {
                            Uri link = Uri.parse(config.getString("url"));
                            int mode = config.getInt("mode");
                            // Mode 1 opens the link with a plain VIEW intent, mode 2 first tries
                            // the named package, and any other mode opens nothing.
                            if (mode == 1) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, link);
                                getActivity().startActivity(intent);
                            }
                            // 尝试指定包名跳转 && 跳转的包名不为空，直接跳转到指定的市场
                            if (mode == 2) {
                                String name = config.getString("name");
                                if (name != null && name.length() > 0) {
                                    // If startActivity throws for the named package, the error is
                                    // swallowed and control drops to the unrestricted intent
                                    // below. On success the handler returns, so the link is not
                                    // opened a second time.
                                    try {
                                        // 尝试使用该包打开应用商店
                                        Intent intent = new Intent(Intent.ACTION_VIEW, link);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.setPackage(name);
                                        getActivity().startActivity(intent);
                                        return;
                                    } catch (Throwable e) {}
                                }

                                // 执行到这里跳转流程有错误我们直接系统默认方案
                                Intent intent = new Intent(Intent.ACTION_VIEW, link);
                                getActivity().startActivity(intent);
                            }
                        } catch (Throwable error) {
                            // 链接跳转出现异常，弹出错误提示
                            error.printStackTrace();
                            // Any other failure, such as no activity being able to handle the
                            // link, is shown to the user as a toast of the exception's message.
                            DHUIHelper.ShowToast(getActivity(), error.getLocalizedMessage());
                        }
                        break;
                    default:
                        dismiss();
                        break;
                }
            }
        });

        mNoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second button always just closes the dialog, whatever the state.
                dismiss();
            }
        });

        // 更新参数设置
        mTitle.setText(config.getString("title", "New version found"));
        mSummary.setText(config.getString("summary", "Please update to the new version"));
        // The movement method lets a long summary scroll inside its own TextView.
        mSummary.setMovementMethod(ScrollingMovementMethod.getInstance());
        return mView;
    }

    @Override
    public void onDestroyView() {
        // Because the instance is retained, it outlives this view. The helper from the base dialog
        // class gets the fragment before the superclass tears the view down.
        DHBaseDialogFragment.clearDismissMessageIfRetained(this);
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);

        WindowManager.LayoutParams params = window.getAttributes();
        // The width is a fixed 330 dp converted to pixels, for example 660 px at density 2.0, and
        // the height follows the content.
        params.width = (int) (330 * getResources().getDisplayMetrics().density);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    /**
     * The Bundle is used as-is for the arguments, and the fragment is added under the tag
     * DHUpdateDialog through the activity's framework FragmentManager.
     */
    public static void show(Activity activity, Bundle config) {
        DHUpdateDialog dialog = new DHUpdateDialog();
        dialog.setArguments(config);
        dialog.show(activity.getFragmentManager(), "DHUpdateDialog");
    }

    /**
     * The dialog is shown only when the reply's result field is 1. A non-object value, a parse
     * error or a missing result field returns without showing anything.
     */
    public static void show(Activity activity, String config) {
        Bundle bundle = new Bundle();
        try {
            // The device language picks the language_list entry. Chinese on any device whose
            // country is not cn becomes zh-tw, for example zh with country TW; if the country
            // lookup throws, lang stays zh.
            String lang = Locale.getDefault().getLanguage();
            if("zh".equals(lang)){
                try {
                    String country = DHDeviceUtils.getCountry(DHFramework.getInstance().getContext()).toLowerCase();
                    if (!"cn".equals(country)) {
                        lang = "zh-tw";
                    }
                } catch (Throwable e) {
                    Log.e("isForceUpdate getCountry exception:"+e.toString());
                }
            }
            Log.d("强更判断当前语言："+lang);
            Object tokenValue = new JSONTokener(config).nextValue();
            JSONObject data = (JSONObject) tokenValue;
            if (data.getInt("result") != 1) {
                return;
            }

            // loop info
            JSONArray list = data.optJSONArray("language_list");
            if (list != null) {
                try {
                    int count = list.length();
                    for (int n = 0; n < count; n++) {
                        JSONObject item = list.optJSONObject(n);
                        if (item == null) {
                            continue;
                        }

                        // Only the first entry whose language equals lang is used. Each of its
                        // keys, language included, overwrites the same top-level key, so localized
                        // texts and links replace the top-level values.
                        if (!lang.equals(item.opt("language"))) {
                            continue;
                        }

                        Iterator<String> keys = item.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            try {
                                data.put(key, item.opt(key));
                            } catch (Throwable error) {
                                error.printStackTrace();
                            }
                        }
                        break;
                    }
                } catch (Throwable error) {
                    error.printStackTrace();
                }
            }

            // Missing fields become 0 or an empty string, so the Bundle always holds every key.
            // redirectType becomes mode and updateStatus becomes state.
            bundle.putInt("mode", data.optInt("redirectType"));
            bundle.putInt("state", data.optInt("updateStatus"));
            bundle.putString("ok", data.optString("okContent"));
            bundle.putString("no", data.optString("cancelContent"));
            bundle.putString("url", data.optString("redirectUrl"));
            bundle.putString("name", data.optString("redirectPackageName"));
            bundle.putString("title", data.optString("titleContent"));
            bundle.putString("summary", data.optString("modifyContent"));
        } catch (Throwable error) {
            error.printStackTrace();
            return;
        }
        show(activity, bundle);
    }
}
