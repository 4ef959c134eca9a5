/*
 * Shows a dialog that binds an email address to the logged-in account. When the view is built, it
 * first asks the server for any email already on record and, if one comes back, shows it in a hint
 * line. The confirm button validates the typed address and posts a send-email request; the cancel
 * button closes the dialog and reports a cancel. Both requests go to the one URL from getUrl and
 * start from the appid, userid and token that getCommonParamsMap builds, differing only in the
 * action and extra fields. Results reach the caller only through messageListener.
 */
package com.dh.platform.channel.tools.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dh.framework.callback.DHHttpCallBack;
import com.dh.framework.manager.CacheManager;
import com.dh.framework.utils.DHHttpUtils;
import com.dh.framework.utils.DHJsonUtils;
import com.dh.framework.utils.DHResourceUtils;
import com.dh.framework.utils.DHTextUtils;
import com.dh.logsdk.log.Log;
import com.dh.platform.channel.tools.MessageListener;
import com.dh.platform.entities.DHPlatformGameUserInfo;
import com.dh.platform.entities.DHPlatformLoginResult;
import com.dh.platform.utils.PlatformUtils;
import com.dh.platform.widget.splash.BaseDialogFragment;
import com.dh.server.DHUrl;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EmailBandDialog extends BaseDialogFragment implements View.OnClickListener {

    public static final String EMAIL_PATTERN = "^([a-zA-Z0-9._-])+@([a-zA-Z0-9_-])+((\\.[a-zA-Z0-9_-]{2,6}){1,2})$";
    /**
     * Filled from the "content" argument in onCreate.
     */
    private String content;

    /**
     * Cancel and confirm buttons; onClick tells them apart by resource id rather than by these
     * references.
     */
    private Button dh_dialog_btn_1, dh_dialog_btn_2;
    private EditText dh_edittext;
    private TextView dh_dialog_text2;
    /**
     * Receives cancel, failure and send results; it may be set by setMessageListener and is
     * overwritten by every postEmail call.
     */
    private MessageListener messageListener;

    public EmailBandDialog() {
    }

    /**
     * Puts content into the arguments Bundle so it is kept when the fragment is recreated;
     * onCreate reads it back.
     */
    public static EmailBandDialog newInstance(String content) {
        Bundle bundle = new Bundle();
        bundle.putString("content", content);
        EmailBandDialog fragment = new EmailBandDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * mActivity is inherited and is used for every resource lookup and HTTP call in this class, so
     * the view and both requests depend on it being set.
     */
    public void setActivity(Activity a) {
        this.mActivity = a;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        if (b != null) {
            content = b.getString("content");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Layouts, ids and drawables are looked up by name at runtime through DHResourceUtils
        // rather than through generated R constants.
        View view = inflater.inflate(DHResourceUtils.getLayout("dh_email_band_dialog", mActivity), container, false);
        Window window = getDialog().getWindow();
        if (window != null) {
            // A transparent window background lets the layout's own background show, and a dim of
            // 0.3 only partly darkens what lies behind the dialog.
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams attr = window.getAttributes();
            window.setAttributes(attr);
            window.setDimAmount(0.3f);
        }
        // Outside taps cannot close the dialog, so the user has to use the cancel button, which
        // also reports onFail.
        getDialog().setCanceledOnTouchOutside(false);
        initview(view);
        return view;
    }

    /**
     * Wires both buttons to onClick, hides the existing-email line and then starts the lookup;
     * this runs on every view creation, so the query repeats if the view is rebuilt.
     */
    private void initview(View error) {
        dh_dialog_btn_1 = error.findViewById(DHResourceUtils.getId("dh_dialog_btn_1", mActivity));
        dh_dialog_btn_2 = error.findViewById(DHResourceUtils.getId("dh_dialog_btn_2", mActivity));
        dh_dialog_btn_1.setBackgroundResource(DHResourceUtils.getDrawable("dh_dialog_btn_fail", mActivity));
        dh_dialog_btn_2.setBackgroundResource(DHResourceUtils.getDrawable("dh_dialog_btn_nor", mActivity));
        dh_dialog_btn_1.setOnClickListener(this);
        dh_dialog_btn_2.setOnClickListener(this);

        dh_edittext = error.findViewById(DHResourceUtils.getId("dh_edittext", mActivity));
        dh_dialog_text2 = error.findViewById(DHResourceUtils.getId("dh_dialog_text2", mActivity));
        // INVISIBLE keeps the line's space in the layout, so the dialog keeps its size when the
        // lookup result appears.
        dh_dialog_text2.setVisibility(View.INVISIBLE);
        getcontactemail();
    }

    /**
     * 校验邮箱地址
     */
    public boolean checkEmail(Context ctx, EditText etv) {
        // Trims before checking, so surrounding spaces neither fail the pattern nor get sent. The
        // first failed rule sets an error on the field and returns false: "   " gives the
        // empty-input error and "a@b" gives the format error.
        String inputStr = etv.getText().toString().trim();
        if (DHTextUtils.isEmpty(inputStr)) {
            etv.setError(DHResourceUtils.getString("dh_err_input_empty", ctx));
            return false;
        } else if (!DHTextUtils.isPattern(inputStr, EMAIL_PATTERN)) {
            etv.setError(DHResourceUtils.getString("dh_tools_email_err", ctx));
            return false;
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Ids are resolved by name on every click and compared with the clicked view's id.
        if (id == DHResourceUtils.getId("dh_dialog_btn_1", mActivity)) {
            dismissDialog();
            // Dismisses first, then reports code 0 with "cancel"; the call is skipped when no
            // listener is set.
            if (messageListener != null) messageListener.onFail(0, "cancel");
        } else if (id == DHResourceUtils.getId("dh_dialog_btn_2", mActivity)) {
            //校验邮箱地址是否合法
            if (!checkEmail(mActivity, dh_edittext)) return;
            //绑定邮箱
            postEmail(dh_edittext.getText().toString().trim(), "", messageListener);
        }
    }

    // 通用参数获取
    private ConcurrentHashMap<String, String> getCommonParamsMap() {
        // Builds the fields both requests share from the last saved login result. It calls
        // onFail(0, …) and returns null when that result cannot be parsed, and both callers stop
        // on null. A new map is made on each call, so callers add their own keys without affecting
        // each other.
        String toJson = PlatformUtils.getLastLoginResult(mActivity);
        DHPlatformLoginResult dalvadexResult = DHJsonUtils.fromJson(toJson, DHPlatformLoginResult.class);
        if (dalvadexResult == null) {
            Log.e("请先登录帐号");
            messageListener.onFail(0, "请先登录帐号");
            return null;
        }
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("appid", CacheManager.getString("dh_appId"));
        params.put("userid", dalvadexResult.accountid);
        params.put("token", dalvadexResult.token);
        return params;
    }

    private String getUrl() {
        // Both actions post to one handler under the loginHost address; the action parameter
        // chooses the operation.
        String loginUrl = DHUrl.queryUrl(mActivity, "loginHost", null);
        loginUrl = loginUrl + "/Wbsrv/AjaxSafeEmail.ashx";
        Log.d(loginUrl);
        return loginUrl;
    }

    /**
     * 获取绑定过的邮箱
     */
    private void getcontactemail() {
        // Failures of this lookup reach only the base callback; nothing is sent to messageListener
        // on either path.
        String url = getUrl();
        ConcurrentHashMap<String, String> params = getCommonParamsMap();
        if (params == null) return;
        params.put("action", "getcontactemail");
        DHHttpUtils.post(mActivity, url, params, new DHHttpCallBack<String>(mActivity, false) {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject obj = new JSONObject(content);
                    String str = obj.optString("resultInfo");
                    int result = obj.optInt("result");
                    if (result == 1 && !TextUtils.isEmpty(str)) {
                        dh_dialog_text2.setVisibility(View.VISIBLE);
                        dh_dialog_text2.setText(String.format(DHResourceUtils.getString("dh_err_link_login", getActivity()), str));
                    }
                } catch (JSONException e) {
                    // A body that is not JSON is only printed, and the line stays hidden.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 绑定邮箱
     */
    public void postEmail(String email, String nickname, MessageListener messageListener) {
        this.messageListener = messageListener; // getCommonParamsMap reports a missing login through the field
        String url = getUrl();
        // The cached game user info only supplies a fallback nickname; when it is missing or
        // unparsable, an empty object is used so getRoleName can still be called.
        String gameUserInfo = CacheManager.getString("gameUserInfo");
        DHPlatformGameUserInfo dhUserInfo = DHJsonUtils.fromJson(gameUserInfo, DHPlatformGameUserInfo.class);
        if (dhUserInfo == null) {
            Log.e("gameUserInfo不能为空");
            dhUserInfo = new DHPlatformGameUserInfo();
        }
        // Returns without a request when no login is found; getCommonParamsMap has already
        // reported onFail by then.
        ConcurrentHashMap<String, String> params = getCommonParamsMap();
        if (params == null) return;
        params.put("action", "sendemail");
        params.put("emailType", "6");
        // Joins language and country with a hyphen, for example en-US; on a locale with no country
        // this becomes "en-".
        params.put("language", Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry());
        params.put("email", email);
        // A null or empty nickname falls back to the role name from the game user info, which is
        // the case for the confirm button because it passes "".
        params.put("nickname", TextUtils.isEmpty(nickname) ? dhUserInfo.getRoleName() : nickname);
        DHHttpUtils.post(mActivity, url, params, new DHHttpCallBack<String>(mActivity, true) {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // A network failure reaches the caller as onFail with code 0.
                messageListener.onFail(0, "请求异常");
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject obj = new JSONObject(content);
                    int result = obj.optInt("result");
                    // Every parsed response goes to onSuccess with the server's result code and
                    // resultInfo, so callers must check the code to tell a sent email from a
                    // rejected request.
                    messageListener.onSuccess(result, obj.optString("resultInfo"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not JSON is reported as success with code 1.
                    messageListener.onSuccess(1, "成功");
                }
            }
        });
    }

    /**
     * Sets the listener that receives cancel and lookup-failure reports before any send; postEmail
     * replaces it with its own argument.
     */
    public void setMessageListener(final MessageListener messageListener) {
        this.messageListener = messageListener;
    }
}
