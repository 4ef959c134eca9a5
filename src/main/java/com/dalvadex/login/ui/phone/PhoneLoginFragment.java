/*
 * Shows a phone-number screen that either signs the user in or, when the link flag in its
 * arguments is set, binds a phone or another channel to an existing account, with a grid of other
 * channels below it. onCreate reads the arguments from newInstance and gets callbacks from the
 * host activity, and initView then builds the screen and fills the grid from config checks, SDK
 * init state and plugin channels. The submit button checks the agreement box, an 11-digit length
 * and an optional configured regex, then replaces this fragment with ChaptchaLoginFragment. Grid
 * taps go to the inner adapter's doLogin or doLink, which show the shared loading dialog, start
 * the channel flow and pass its result to the host's LoginListener or LinkListener. The isLink
 * flag is shared by every path and changes the labels, the channels offered and the click rules.
 */
package com.dalvadex.login.ui.phone;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dh.callback.IDHSDKCallback;
import com.dh.framework.callback.DHHttpCallBack;
import com.dh.framework.manager.CacheManager;
import com.dh.framework.utils.DHJsonUtils;
import com.dh.framework.utils.DHTextUtils;
import com.dh.framework.utils.DHUIHelper;
import com.dh.log.DHLogger;
import com.dh.log.base.util.DHLogJson;
import com.dh.logsdk.log.Log;
import com.dh.platform.entities.LoginReturn;
import com.dh.platform.utils.AnalysisUtils;
import com.dh.platform.widget.splash.UserAgreedUtils;
import com.dh.plugin.base.platform.IDHPlatform;
import com.dalvadex.common.base.BaseFragment;
import com.dalvadex.common.ui.widget.AgreementTextView;
import com.dalvadex.common.ui.widget.LoadingDialog;
import com.dalvadex.common.ui.widget.PhoneEditText;
import com.dalvadex.common.utils.ButtonUtils;
import com.dalvadex.common.utils.ConfigUtils;
import com.dalvadex.common.utils.DHResourceUtils;
import com.dalvadex.login.channel.qq.QQApi;
import com.dalvadex.login.channel.taptap.TapApi;
import com.dalvadex.login.channel.wechat.WechatApi;
import com.dalvadex.login.common.listener.CallBackListener;
import com.dalvadex.login.common.listener.LinkListener;
import com.dalvadex.login.common.listener.LoginListener;
import com.dalvadex.login.common.listener.MessageListener;
import com.dalvadex.login.utils.LoginUtils;
import com.dalvadex.sdk.DALVADEXPlatform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机号登录/快速登录
 */
public class PhoneLoginFragment extends BaseFragment implements View.OnClickListener {
    private View view;

    private Button dalvadex_btn_activation;
    private PhoneEditText dalvadex_edittext_activation;
    private AgreementTextView dalvadex_login_atv;
    private GridView dhusdk_grid_view;

    private TextView dalvadex_version_text;

    /**
     * Host callback used to swap views, replace this fragment and close the flow. It is called
     * without a null check, so the host activity must provide it.
     */
    private CallBackListener listener;
    /**
     * Loading dialog shared by the guest request and every channel flow. It is created in onCreate
     * so that it exists before any click handler can run.
     */
    private LoadingDialog dialog;
    private LoginListener loginListener;
    private LinkListener linkListener;
    /**
     * Read from the arguments in onCreate. When true, the screen binds instead of signing in:
     * labels say 绑定, the guest channel is left out, the agreement box is pre-checked, and grid
     * taps go to doLink.
     */
    private boolean isLink = false;
    /**
     * Account id and token of the account being bound. They are only passed on to
     * ChaptchaLoginFragment and AccountLoginFragment in link mode.
     */
    private String accoutid = "";
    private String token = "";

    /**
     * Grid adapter. It is built in initView after isLink is known, because its constructor picks
     * the label set from that flag.
     */
    private LoginAdapter loginAdapter = null;

    public PhoneLoginFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * The Bundle keys "islink", "accoutid" and "token" must match the ones onCreate reads back.
     * Because the values are stored as fragment arguments, they are available again when the
     * fragment is recreated.
     */
    public static PhoneLoginFragment newInstance(boolean isLink, String accoutid, String token) {
        PhoneLoginFragment mFragment = new PhoneLoginFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("islink", isLink);
        bundle.putString("accoutid", accoutid);
        bundle.putString("token", token);
        mFragment.setArguments(bundle);
        return mFragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    /**
     * Enables the submit button only when the entered number has exactly 11 digits. For example,
     * 10 digits makes it unclickable and sets the "fail" drawable, while 11 digits restores the
     * "nor" drawable. It runs from initView and again from onResume, so the button matches the
     * text when the screen comes back.
     */
    private void initBtn() {
        Log.d("len:" + dalvadex_edittext_activation.getPhoneNum().length());
        if (dalvadex_edittext_activation.getPhoneNum().length() != 11) {
            dalvadex_btn_activation.setClickable(false);
            dalvadex_btn_activation.setBackgroundResource(DHResourceUtils.getDrawable("dalvadex_dialog_btn_fail", mActivity));
        } else {
            dalvadex_btn_activation.setClickable(true);
            dalvadex_btn_activation.setBackgroundResource(DHResourceUtils.getDrawable("dalvadex_dialog_btn_nor", mActivity));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Expects the arguments set by newInstance. getArguments returns null for a fragment made
        // another way, and the next line would then throw.
        Bundle bundle = getArguments();
        isLink = bundle.getBoolean("islink", false);
        accoutid = bundle.getString("accoutid");
        token = bundle.getString("token");

        // All three callbacks are looked up once here and reused by every handler, including the
        // asynchronous ones in the adapter.
        listener = getActivityCallback(CallBackListener.class);
        loginListener = getActivityCallback(LoginListener.class);
        linkListener = getActivityCallback(LinkListener.class);

        dialog = new LoadingDialog(mActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Log.d("onCreateView");

        // Layouts and ids are resolved by name through DHResourceUtils at run time, not through
        // generated resource constants.
        View view = inflater.inflate(DHResourceUtils.getLayout("dalvadex_login_fragment", mContext), container, false);
        // 各个控件初始化
        initView(view);
        // Records the event that the login channel screen has been shown.
        DHLogger.d("430029::SDK_CLIENT_SHOW_LOGIN_CHANNEL_UI", "401", DHLogJson.Json().log("打开登录方式界面").toJson());
        return view;
    }

    /**
     * 布局初始化
     */
    private void initView(View view) {
        dhusdk_grid_view = view.findViewById(DHResourceUtils.getId("dalvadex_grid_view", mContext));
        dalvadex_btn_activation = view.findViewById(DHResourceUtils.getId("dalvadex_btn_activation", mContext));

        dalvadex_edittext_activation = view.findViewById(DHResourceUtils.getId("dalvadex_edittext_activation", mContext));
        // In link mode only the divider caption and the input hint change. The rest of the layout
        // is the same as for login.
        if (isLink) {
            TextView tv = view.findViewById(DHResourceUtils.getId("dalvadex_extra_line_text", mContext));
            tv.setText("其他绑定方式");
            dalvadex_edittext_activation.setTextHint("请输入要绑定的手机号码");

        } else {
            TextView tv = view.findViewById(DHResourceUtils.getId("dalvadex_extra_line_text", mContext));
            tv.setText("其他登录方式");
            dalvadex_edittext_activation.setTextHint("请输入手机号码");
        }

        dalvadex_version_text = view.findViewById(DHResourceUtils.getId("dalvadex_version_text", mContext));
        // The version label is shown only when the cached "dh_packtool_version" is non-empty. For
        // example, "2.3" is shown as "v2.3", and an empty value hides the label.
        if (TextUtils.isEmpty(CacheManager.getString("dh_packtool_version"))) {
            dalvadex_version_text.setVisibility(View.GONE);
        } else {
            dalvadex_version_text.setText("v" + CacheManager.getString("dh_packtool_version"));
        }
        dalvadex_btn_activation.setOnClickListener(this);

        dalvadex_login_atv = view.findViewById(DHResourceUtils.getId("dalvadex_login_atv", mContext));
        // In link mode the agreement box is hidden but pre-checked, so the isChecked tests in
        // onClick and in the grid click pass without user action. INVISIBLE keeps the layout space
        // that GONE would remove.
        if (isLink) {
            dalvadex_login_atv.setVisibility(View.INVISIBLE);
            dalvadex_login_atv.setChecked(true);
        }
        // 设置用户协议文本
        String content = "我已阅读并同意" + UserAgreedUtils.getInstance(mActivity).getLinkSpanHtmlByIndex(0)
                + "和" + UserAgreedUtils.getInstance(mActivity).getLinkSpanHtmlByIndex(1);
        // The text joins the agreement link spans at indexes 0 and 1 from UserAgreedUtils with
        // "和". Tapping a span calls the link listener below with its url.
        dalvadex_login_atv.setText(content);
        dalvadex_login_atv.setOnLinkClickedleListener(new AgreementTextView.OnLinkClickedleListener() {
            @Override
            public void onLinkClicked(String url) {
                dalvadex_login_atv.showPage(url, mActivity);
            }
        });
        // The agreement box's message callbacks are given empty bodies, so its results trigger
        // nothing here.
        dalvadex_login_atv.setMessageListener(new MessageListener() {
            @Override
            public void onSuccess(int result, String msg) {

            }

            @Override
            public void onFail(String msg) {

            }
        });

        // Sets the button state for the current text before the edit-text listener is attached.
        initBtn();
        // PhoneEditText reports validity through this listener. Success enables the button and
        // failure disables it, with the same drawables as initBtn, so the two must be kept in
        // step.
        dalvadex_edittext_activation.setMessageListener(new MessageListener() {
            @Override
            public void onSuccess(int result, String msg) {
                dalvadex_btn_activation.setClickable(true);
                dalvadex_btn_activation.setBackgroundResource(DHResourceUtils.getDrawable("dalvadex_dialog_btn_nor", mActivity));
            }

            @Override
            public void onFail(String msg) {
                dalvadex_btn_activation.setClickable(false);
                dalvadex_btn_activation.setBackgroundResource(DHResourceUtils.getDrawable("dalvadex_dialog_btn_fail", mActivity));
            }
        });

        // The phone input block is shown only if the "phone" channel is allowed. The host is told
        // which layout is in use: 1 with phone input, 2 without.
        if (ConfigUtils.getInstance().checkCanUseLoginChannel(mActivity, "phone")) {
            view.findViewById(DHResourceUtils.getId("dalvadex_phone_layer", mContext)).setVisibility(View.VISIBLE);
            listener.onChangeView(1);
        } else {
            view.findViewById(DHResourceUtils.getId("dalvadex_phone_layer", mContext)).setVisibility(View.GONE);
            listener.onChangeView(2);
        }

        loginAdapter = new LoginAdapter(mContext, DHResourceUtils.getLayout("dalvadex_login_item", mContext));
        ArrayList<String> channels = new ArrayList<>();
        // Guest is offered only outside link mode. This matches name_map, which has no guest label
        // in link mode.
        if (ConfigUtils.getInstance().checkCanUseLoginChannel(mActivity, "guest") && !isLink) {
            channels.add("guest");
        }
        // Either the "dianhun" or the "account" config flag produces the single "account" entry.
        if (ConfigUtils.getInstance().checkCanUseLoginChannel(mActivity, "dianhun")
                || ConfigUtils.getInstance().checkCanUseLoginChannel(mActivity, "account")
        ) {
            channels.add("account");
        }
        // Built-in SDK channels need both the config flag and a successful SDK init. A channel
        // that is allowed but not inited is simply not offered.
        if (ConfigUtils.getInstance().checkCanUseLoginChannel(mActivity, "qq") && QQApi.getInstance().isInited()) {
            channels.add("qq");
        }
        if (ConfigUtils.getInstance().checkCanUseLoginChannel(mActivity, "wechat") && WechatApi.getInstance().isInited()) {
            channels.add("wechat");
        }
        if (ConfigUtils.getInstance().checkCanUseLoginChannel(mActivity, "taptap") && TapApi.getInstance().isInited()) {
            channels.add("taptap");
        }


        // A plugin channel is listed only if the platform resolves an implementation for it. The
        // adapter constructor applies the same test, so every listed name also gets a label.
        List<String> otherChannels = DALVADEXPlatform.getInstance().getOtherNewLoginChannels();
        for (int i = 0; i < otherChannels.size(); i++) {
            String channelName = otherChannels.get(i);
            IDHPlatform platform = DALVADEXPlatform.getInstance().getChannelImplyByName(channelName);
            if (platform != null) {
                channels.add(channelName);
            }
        }

        // Channel order here is the order of the grid items: guest, account, qq, wechat, taptap,
        // then plugins in list order.
        Log.d("channels:" + channels.size());

        // The "other channels" divider shows only when there are grid items and the phone block is
        // visible. The column count equals the item count, so all items sit in one row; three
        // channels give three columns.
        if (channels.size() > 0) {
            if (ConfigUtils.getInstance().checkCanUseLoginChannel(mActivity, "phone")) {
                view.findViewById(DHResourceUtils.getId("dalvadex_extra_line", mContext)).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(DHResourceUtils.getId("dalvadex_extra_line", mContext)).setVisibility(View.GONE);
            }
            dhusdk_grid_view.setNumColumns(channels.size());
            loginAdapter.addAll(channels);
            dhusdk_grid_view.setAdapter(loginAdapter);
        } else {
            view.findViewById(DHResourceUtils.getId("dalvadex_extra_line", mContext)).setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tracks a page view on every resume, not only the first display.
        AnalysisUtils.getInstance("pg_main", "").trackPage(mActivity);

        // Re-syncs the button with the current text on every resume.
        initBtn();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Both helpers do nothing if the dialog is null, so callbacks can call them freely.
     */
    private void showAuthLoading() {
        if (dialog != null) {
            dialog.showDialog();
        }
    }

    private void hideAuthLoading() {
        if (dialog != null) {
            dialog.dismissDialog();
        }
    }

    @Override
    public void onClick(View v) {
        // The clicked id is compared with the id resolved by name. Only the submit button
        // registers this fragment as its click listener.
        int i = v.getId();
        if (i == DHResourceUtils.getId("dalvadex_btn_activation", mContext)) {
            Log.d("str:" + dalvadex_edittext_activation.getPhoneNumStr());
            Log.d("str:" + dalvadex_edittext_activation.getPhoneNum());
            // The agreement is checked before the number, so an unchecked box always shows the
            // agreement prompt first, whatever was typed.
            if (!dalvadex_login_atv.isChecked()) {
                // 收起软键盘后再提示勾选协议
                View view = mActivity.getWindow().peekDecorView();
                // peekDecorView returns null when the window has no decor view yet. In that case
                // the keyboard step is skipped and only the prompt is shown.
                if (null != view) {
                    InputMethodManager inputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                dalvadex_login_atv.showDialog(v, mActivity);
                return;
            }
            // The length is checked again here even though the button is made unclickable below 11
            // digits. A wrong length falls through to the same toast as a regex mismatch.
            if (dalvadex_edittext_activation.getPhoneNum().length() == 11) {
                String str = dalvadex_edittext_activation.getPhoneNum();
                String phoneRegrex = ConfigUtils.getInstance().getPhoneRegrex(mContext);
                Pattern CHINA_PATTERN = Pattern.compile(phoneRegrex);
                Matcher m = CHINA_PATTERN.matcher(str);
                // An empty configured regex turns off the format check. The matcher is still
                // built, but the isEmpty test short-circuits before matches is used.
                if (!TextUtils.isEmpty(phoneRegrex) && !m.matches()) {
                    DHUIHelper.ShowToast(mContext, "请输入正确的手机号码");
                    return;
                }
                // The double-click guard runs after validation, so repeated taps on an invalid
                // number still show the toast each time.
                if (ButtonUtils.isFastDoubleClick(v)) {
                    Log.w("double click");
                    return;
                }
                DHLogger.d("430007::SDK_CLIENT_LOGIN_PHONE", "401", DHLogJson.Json().log("").toJson());
                // Both modes pass the digits and the displayed string from the edit text. Link
                // mode also passes the account id and token with mode "link", and login uses mode
                // "login". The true flag is passed on as given to onReplaceFragment.
                if (isLink) {
                    listener.onReplaceFragment(ChaptchaLoginFragment.newInstance(dalvadex_edittext_activation.getPhoneNum(), dalvadex_edittext_activation.getPhoneNumStr(), accoutid, token, "link"), true);
                } else {
                    listener.onReplaceFragment(ChaptchaLoginFragment.newInstance(dalvadex_edittext_activation.getPhoneNum(), dalvadex_edittext_activation.getPhoneNumStr(), "login"), true);
                }
            } else {
                DHUIHelper.ShowToast(mContext, "请输入正确的手机号码");
            }

        }
    }

    /**
     * Maps channel keys to grid cells and starts the matching login or bind flow. It is an inner
     * class so that it can reach isLink, the listeners and the dialog.
     */
    private class LoginAdapter extends ArrayAdapter<String> {

        private final int resId;
        /**
         * Key-to-label map read by getView. A key with no entry is shown with a null label.
         */
        private HashMap<String, String> name_map = new HashMap<>();

        public LoginAdapter(Context context, int resId) {
            super(context, resId);
            this.resId = resId;
            // The link label set has no "guest" key. This matches initView, which does not list
            // guest in link mode.
            if (!isLink) {
                name_map.put("account", "账号登录");
                name_map.put("guest", "快速试玩");
                name_map.put("qq", "QQ登录");
                name_map.put("wechat", "微信登录");
                name_map.put("taptap", "Tap登录");
            } else {
                name_map.put("account", "账号绑定");
                name_map.put("qq", "QQ绑定");
                name_map.put("wechat", "微信绑定");
                name_map.put("taptap", "Tap绑定");
            }
            // Plugin labels are the platform's show name plus 登录 or 绑定, built with the same
            // resolve test as initView's channel list.
            List<String> otherChannels = DALVADEXPlatform.getInstance().getOtherNewLoginChannels();
            for (int i = 0; i < otherChannels.size(); i++) {
                String channelName = otherChannels.get(i);
                IDHPlatform platform = DALVADEXPlatform.getInstance().getChannelImplyByName(channelName);
                if (platform != null) {
                    if (!isLink) {
                        name_map.put(channelName, platform.getChannelShowName() + "登录");
                    } else {
                        name_map.put(channelName, platform.getChannelShowName() + "绑定");
                    }
                }
            }
        }

        /**
         * Records an analytics event named after the channel, then starts that channel's sign-in.
         * Unknown keys get "btn_" plus the key, so "foo" becomes "btn_foo". The built-in branches
         * and the plugin branch are checked one after the other, not as one chain.
         */
        private void doLogin(final String channel) {
            String evenname;
            switch (channel) {
                case "account":
                    evenname = "btn_account";
                    break;
                case "guest":
                    evenname = "btn_quick";
                    break;
                case "qq":
                    evenname = "btn_qq";
                    break;
                case "wechat":
                    evenname = "btn_wechat";
                    break;
                case "taptap":
                    evenname = "btn_taptap";
                    break;
                default:
                    evenname = "btn_" + channel;

            }
            AnalysisUtils.getInstance("pg_main", evenname, "").trackButton(mActivity);

            if ("account".equals(channel)) {
                DHLogger.d("430030::SDK_CLIENT_CLICK_ACCOUNT_PWD", "401", DHLogJson.Json().log("").toJson());
                // Account login opens the password form with empty prefills. The agreement check
                // does not apply, because getView lets the account entry through unchecked.
                listener.onReplaceFragment(AccountLoginFragment.newInstance("", ""), true);
            } else if ("guest".equals(channel)) {
                // 快速登录
                dialog.showDialog();
                // The dialog is shown before the guest request and dismissed in both callbacks. A
                // failure reports the fixed text 网络异常, not the server message.
                LoginUtils.getInstance().domesticGuestSignin(mContext, new DHHttpCallBack<String>() {
                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        dialog.dismissDialog();
                        if (loginListener != null) {
                            loginListener.onLoginFail("网络异常");
                        }
                    }

                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                        // The guest channel id is stored as the current login channel before the
                        // response is parsed.
                        CacheManager.put("login_channelId", CacheManager.getString("dh_guestChannelId"));
                        dialog.dismissDialog();
                        try {
                            JSONObject obj = new JSONObject(t.toString());
                            int code = obj.optInt("resultCode");
                            String datum = obj.optString("datum");
                            String resultInfo = obj.optString("resultInfo");
                            // resultInfo is shown as a toast for every result code, success
                            // included.
                            DHUIHelper.ShowToast(mActivity, resultInfo);
                            // Code 11007 means the guest account is already bound. If the first
                            // bound entry is a "dianhun" or "account" channel, the user is sent to
                            // the account form, prefilled with "account" or, when that is empty,
                            // with "accountid". For example, {"account":"","accountid":"123"}
                            // prefills "123". The return skips finishing the flow.
                            if (code == 11007) {
                                JSONArray array = LoginUtils.getInstance().getBindArray(mActivity, datum);
                                Log.d(String.valueOf(array));
                                if (array != null) {
                                    // An empty array makes getJSONObject throw. The catch below
                                    // only prints the trace, so in that case neither onFinish nor
                                    // the game callback runs.
                                    JSONObject channelObj = array.getJSONObject(0);
                                    Log.d("channelObj:" + channelObj.toString());
                                    if ("dianhun".equals(channelObj.opt("channel")) || "account".equals(channelObj.opt("channel"))
                                    ) {
                                        String account = channelObj.optString("account", "");
                                        if (account.length() == 0) {
                                            account = channelObj.optString("accountid", "");
                                        }
                                        Log.d("account:" + account);
                                        listener.onReplaceFragment(AccountLoginFragment.newInstance(account), true);
                                        return;
                                    }
                                }
                            }
                            // Any other outcome closes the flow and passes the raw response to
                            // callbackGameLoginResult, which turns it into the game-facing result.
                            listener.onFinish(false);
                            LoginUtils.getInstance().callbackGameLoginResult(mActivity, t, loginListener);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else if ("qq".equals(channel)) {
                // QQ, WeChat and TapTap share one pattern. Success closes the host flow and
                // forwards the result through LoginUtils, while failure and cancel only hide the
                // dialog and notify loginListener when it is set.
                DHLogger.d("430008::SDK_CLIENT_LOGIN_QQ", "401", DHLogJson.Json().log("").toJson());
                showAuthLoading();
                QQApi.getInstance().login(mActivity, new LoginListener() {
                    @Override
                    public void onLoginSuccess(String result) {
                        hideAuthLoading();
                        listener.onFinish(false);
                        LoginUtils.getInstance().callbackGameLoginResult(mActivity, result, loginListener);
                    }

                    @Override
                    public void onLoginFail(String msg) {
                        hideAuthLoading();
                        if (loginListener != null) {
                            loginListener.onLoginFail(msg);
                        }
                    }

                    @Override
                    public void onLoginCancel() {
                        hideAuthLoading();
                        if (loginListener != null) {
                            loginListener.onLoginCancel();
                        }
                    }

                    @Override
                    public void onLogoutSuccess() {

                    }
                });
            } else if ("wechat".equals(channel)) {
                DHLogger.d("430009::SDK_CLIENT_LOGIN_WECHAT", "401", DHLogJson.Json().log("打开登录方式界面").toJson());
                // The dialog is skipped when WeChat will use scan auth. hideAuthLoading is still
                // called in every callback.
                if (!WechatApi.getInstance().willUseScanAuth(getActivity())) {
                    showAuthLoading();
                }
                WechatApi.getInstance().login(getActivity(), new LoginListener() {
                    @Override
                    public void onLoginSuccess(String result) {
                        hideAuthLoading();
                        listener.onFinish(false);
                        LoginUtils.getInstance().callbackGameLoginResult(mActivity, result, loginListener);
                    }

                    @Override
                    public void onLoginFail(String msg) {
                        hideAuthLoading();
                        if (loginListener != null) {
                            loginListener.onLoginFail(msg);
                        }
                    }

                    @Override
                    public void onLoginCancel() {
                        hideAuthLoading();
                        if (loginListener != null) {
                            loginListener.onLoginCancel();
                        }
                    }

                    @Override
                    public void onLogoutSuccess() {

                    }
                });
            } else if ("taptap".equals(channel)) {
                DHLogger.d("430010::SDK_CLIENT_LOGIN_TAPTAP", "401", DHLogJson.Json().log("打开登录方式界面").toJson());
                showAuthLoading();
                // TapTap follows the QQ pattern, with the loading dialog always shown before
                // login.
                TapApi.getInstance().login(mActivity, new LoginListener() {
                    @Override
                    public void onLoginSuccess(String result) {
                        hideAuthLoading();
                        listener.onFinish(false);
                        LoginUtils.getInstance().callbackGameLoginResult(mActivity, result, loginListener);
                    }

                    @Override
                    public void onLoginFail(String msg) {
                        hideAuthLoading();
                        if (loginListener != null) {
                            loginListener.onLoginFail(msg);
                        }
                    }

                    @Override
                    public void onLoginCancel() {
                        hideAuthLoading();
                        if (loginListener != null) {
                            loginListener.onLoginCancel();
                        }
                    }

                    @Override
                    public void onLogoutSuccess() {

                    }
                });
            }

            // Runs for any key in the plugin list after the built-in branches, reading the list
            // again at click time.
            List<String> otherChannels = DALVADEXPlatform.getInstance().getOtherNewLoginChannels();
            if (otherChannels.contains(channel)) {
                // 走新登录的分支
                Log.d("新登录插件登录：" + channel);
                IDHPlatform platform = DALVADEXPlatform.getInstance().getChannelImplyByName(channel);
                int loginChannelId = -1;
                try {
                    // The channel id is read from the cache key "<channel>_channelId"; for
                    // example, "42" under "foo_channelId" gives 42. A missing or non-numeric value
                    // leaves -1, logs an error and skips the login entirely.
                    loginChannelId = Integer.valueOf(CacheManager.getString(channel + "_channelId"));
                } catch (Throwable t) {
                    t.printStackTrace();
                    Log.e("清单未配置 " + channel + "_channelId，请先配置后再使用当前渠道登录");
                }
                if (platform != null && loginChannelId != -1) {
                    // A final copy so the anonymous callbacks can capture the id parsed in the try
                    // block.
                    final int currentLoginChannelId = loginChannelId;
                    showAuthLoading();
                    platform.login(mActivity, new IDHSDKCallback() {
                        @Override
                        public void onDALVADEXResult(int reqeustCode, int resultCode, String resultData) {
                            Log.d("PhoneLoginFragment 收到渠道登录回调结果：" + reqeustCode + "," + resultCode + "," +resultData);

                            // Request code 1 carries the login outcome and result code 0 means
                            // success. On success, login mode sends resultData to the server
                            // through channelLogin, and link mode binds it to the account from the
                            // stored login result.
                            if (1 == reqeustCode) {
                                // 调起登录相关
                                if (0 == resultCode) {
                                    // 登录成功 校验信息是否正常
                                    if (!isLink && loginListener != null) {
                                        AnalysisUtils.getInstance().trackLogin(mActivity, channel);
                                        Log.d(channel + "渠道登录成功，准备checklogin");
                                        LoginUtils.getInstance().channelLogin(mActivity, resultData,
                                                currentLoginChannelId, new DHHttpCallBack<String>(mActivity) {
                                                    @Override
                                                    public void onSuccess(String result) {
                                                        super.onSuccess(result);
                                                        Log.d(channel + "登录校验完成："+ result);
                                                        hideAuthLoading();
                                                        listener.onFinish(false);
                                                        LoginUtils.getInstance().callbackGameLoginResult(mActivity, result, loginListener);
                                                    }

                                                    @Override
                                                    public void onFailure(Throwable result, int errorNo, String errorMsg) {
                                                        super.onFailure(result, errorNo, errorMsg);
                                                        Log.d(channel + "登录校验失败："+ errorMsg);
                                                        hideAuthLoading();
                                                        // loginListener was checked non-null by the
                                                        // enclosing condition before this request started.
                                                        loginListener.onLoginFail(errorMsg);
                                                    }
                                                });
                                    }
                                    if (isLink && linkListener != null) {
                                        String json = LoginUtils.getInstance().queryLoginResult(mActivity);
                                        // Binding needs a stored login result. When none is
                                        // stored, the dialog is hidden and nothing is bound or
                                        // reported.
                                        if (DHTextUtils.isEmpty(json)) {
                                            hideAuthLoading();
                                            return;
                                        }
                                        // The stored result gives the account id and token for the
                                        // bind request, not the fragment's accoutid and token
                                        // fields.
                                        LoginReturn info = DHJsonUtils.fromJson(json, LoginReturn.class);
                                        LoginUtils.getInstance().channelLink(mActivity, resultData, currentLoginChannelId,
                                                info.getAccountid(), info.getToken(), new DHHttpCallBack<String>(mActivity) {
                                                    @Override
                                                    public void onSuccess(String result) {
                                                        super.onSuccess(result);
                                                        hideAuthLoading();
                                                        LoginUtils.getInstance().callbackGameLinkResult(mActivity, result, linkListener);
                                                    }

                                                    @Override
                                                    public void onFailure(Throwable result, int errorNo, String errorMsg) {
                                                        super.onFailure(result, errorNo, errorMsg);
                                                        hideAuthLoading();
                                                        if (linkListener != null) {
                                                            linkListener.onFail("网络异常");
                                                        }
                                                    }
                                                });
                                    }
                                } else {
                                    // 登录失败
                                    if (!isLink && loginListener != null) {
                                        // 登录处理
                                        Log.d("PhoneLoginFrag " + channel+ "登录失败："+resultData);
                                        hideAuthLoading();
                                        // On a plugin failure, resultData is passed on as the
                                        // error message in both modes.
                                        loginListener.onLoginFail(resultData);
                                    }

                                    if (isLink && linkListener != null) {
                                        // 绑定处理
                                        hideAuthLoading();
                                        linkListener.onFail(resultData);
                                    }
                                }
                            } else if (4 == reqeustCode) {
                                // 该渠道登出，且退出当前账号
                                if (0 == resultCode) {
                                    // 同时退出SDK账号，但不走具体回调
                                    DALVADEXPlatform.getInstance().doLogout(mActivity);
                                }
                            }
                        }
                    });
                }
            }
        }

        /**
         * Records a bind event, "btn_bind_" plus the key for unlisted channels, then starts the
         * bind flow. Keys other than the four listed only record the event. Success closes the
         * host flow, while failure and cancel only notify linkListener.
         */
        private void doLink(final String channel) {
            String evenname;
            switch (channel) {
                case "account":
                    evenname = "btn_bind_account";
                    break;
                case "qq":
                    evenname = "btn_bind_qq";
                    break;
                case "wechat":
                    evenname = "btn_bind_wechat";
                    break;
                case "taptap":
                    evenname = "btn_bind_taptap";
                    break;
                default:
                    evenname = "btn_bind_" + channel;

            }
            AnalysisUtils.getInstance("pg_main", evenname, "").trackButton(mActivity);

            if ("account".equals(channel)) {
                // Binding an account opens the account form with the account id and token of the
                // account being bound.
                listener.onReplaceFragment(AccountLoginFragment.newInstance(accoutid, token), true);
            } else if ("qq".equals(channel)) {
                showAuthLoading();
                QQApi.getInstance().link(mActivity, new LinkListener() {
                    @Override
                    public void onSuccess(String msg) {
                        hideAuthLoading();
                        linkListener.onSuccess(msg);
                        listener.onFinish(false);
                    }

                    @Override
                    public void onFail(String msg) {
                        hideAuthLoading();
                        linkListener.onFail(msg);
                    }

                    @Override
                    public void onCancel() {
                        hideAuthLoading();
                        linkListener.onCancel();
                    }
                });
            } else if ("wechat".equals(channel)) {
                // As in doLogin, WeChat shows no dialog when scan auth will be used.
                if (!WechatApi.getInstance().willUseScanAuth(mActivity)) {
                    showAuthLoading();
                }
                WechatApi.getInstance().link(mActivity, new LinkListener() {
                    @Override
                    public void onSuccess(String msg) {
                        hideAuthLoading();
                        linkListener.onSuccess(msg);
                        listener.onFinish(false);
                    }

                    @Override
                    public void onFail(String msg) {
                        hideAuthLoading();
                        linkListener.onFail(msg);
                    }

                    @Override
                    public void onCancel() {
                        hideAuthLoading();
                        linkListener.onCancel();
                    }
                });
            } else if ("taptap".equals(channel)) {
                showAuthLoading();
                TapApi.getInstance().link(mActivity, new LinkListener() {
                    @Override
                    public void onSuccess(String msg) {
                        hideAuthLoading();
                        linkListener.onSuccess(msg);
                        listener.onFinish(false);
                    }

                    @Override
                    public void onFail(String msg) {
                        hideAuthLoading();
                        linkListener.onFail(msg);
                    }

                    @Override
                    public void onCancel() {
                        hideAuthLoading();
                        linkListener.onCancel();
                    }
                });
            }
        }

        /**
         * Reuses convertView when given but looks up the label and icon views by name on every
         * call. A new click listener is set each time, so a recycled cell always acts on its
         * current channel.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = LayoutInflater.from(mContext).inflate(resId, parent, false);

            TextView maccount_tv = (TextView) DHUIHelper.findViewById(convertView, "dalvadex_item_tv", mContext);
            ImageButton item_btn = (ImageButton) DHUIHelper.findViewById(convertView, "dalvadex_item_btn", mContext);

            // Kept final so the click listener below captures the channel key of this position.
            final String channel = getItem(position);
            Log.i(channel);
            maccount_tv.setText(name_map.get(channel));
            // The icon is looked up as "dalvadex_login_<channel lowercased>_bg". A plugin channel
            // needs a drawable with that name.
            item_btn.setImageResource(DHResourceUtils.getDrawable("dalvadex_login_" + channel.toLowerCase() + "_bg", mContext));
            item_btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (isLink) {
                        doLink(channel);
                    } else {
                        // In login mode every channel except "account" requires the agreement box
                        // to be checked. Otherwise the agreement prompt is shown anchored to the
                        // tapped view. Link mode skips the check, since initView pre-checks the
                        // box.
                        if (dalvadex_login_atv.isChecked() || "account".equals(channel)) {
                            doLogin(channel);
                        } else {
                            dalvadex_login_atv.showDialog(v, mActivity);
                        }
                    }
                }
            });
            return convertView;
        }

    }
}
