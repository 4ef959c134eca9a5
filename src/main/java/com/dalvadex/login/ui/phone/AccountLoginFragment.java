/*
 * Drives the account-and-password screen, which either logs a user in or, when a guest id is
 * supplied, binds that guest to the entered account. onCreate reads the arguments into isLink,
 * guestid, token and the static acconut, and fetches the activity's callback interfaces. initView
 * wires the widgets and keeps the login button's look in step with the input lengths. onClick
 * validates the input, runs LoginUtils.check on the name and then calls login or mobileuserbind,
 * both answered by the shared callback field. That callback closes the loading dialog and routes
 * the response to loginListener or linkListener depending on isLink, calling
 * listener.onFinish(false) on accepted result codes.
 */
package com.dalvadex.login.ui.phone;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dh.framework.callback.DHHttpCallBack;
import com.dh.framework.utils.DHUIHelper;
import com.dh.log.DHLogger;
import com.dh.log.base.util.DHLogJson;
import com.dh.logsdk.log.Log;
import com.dh.platform.utils.AnalysisUtils;
import com.dh.platform.widget.splash.UserAgreedUtils;
import com.dalvadex.common.base.BaseFragment;
import com.dalvadex.common.ui.widget.AccountEditText;
import com.dalvadex.common.ui.widget.AgreementTextView;
import com.dalvadex.common.ui.widget.LoadingDialog;
import com.dalvadex.common.ui.widget.PasswordEditText;
import com.dalvadex.common.ui.widget.listener.EditTextChangedListener;
import com.dalvadex.common.utils.ButtonUtils;
import com.dalvadex.common.utils.DHResourceUtils;
import com.dalvadex.common.utils.DALVADEXUrlUtils;
import com.dalvadex.login.common.listener.CallBackListener;
import com.dalvadex.login.common.listener.LinkListener;
import com.dalvadex.login.common.listener.LoginListener;
import com.dalvadex.login.common.listener.MessageListener;
import com.dalvadex.login.utils.LoginUtils;
import com.dalvadex.sdk.DALVADEXPlatform;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账密登录页面
 */
public class AccountLoginFragment extends BaseFragment implements View.OnClickListener{
    private View view;

    private Button dalvadex_btn_login;
    private AccountEditText dalvadex_edittext_name;
    private PasswordEditText dalvadex_edittext_pwd;
    private TextView dalvadex_tv_btn_register;
    private AgreementTextView dalvadex_login_atv;

    private CallBackListener listener;
    private LoadingDialog dialog;

    /**
     * Public static, so a value written here from outside outlives the fragment and is pushed into
     * the name field on each onResume; onCreate resets it from the arguments.
     */
    public static String acconut = "";

    /**
     * True only when the arguments carry a non-empty guest id. It switches the labels, hides the
     * agreement, and selects bind instead of login.
     */
    private boolean isLink = false;
    private String guestid = "";
    private String token = "";

    private LinkListener linkListener;

    private LoginListener loginListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    public AccountLoginFragment() {
    }

    /**
     * Produces login mode: there is no guestid key, so onCreate reads an empty guest id and sets
     * isLink to false.
     */
    public static AccountLoginFragment newInstance(String acconut) {
        AccountLoginFragment mFragment = new AccountLoginFragment();
        Bundle bundle = new Bundle();
        bundle.putString("acconut", acconut);
        mFragment.setArguments(bundle);
        return mFragment;
    }

    /**
     * Produces bind mode when guestid is non-empty; acconut is absent, so the name field starts
     * empty.
     */
    public static AccountLoginFragment newInstance(String guestid, String token) {
        AccountLoginFragment mFragment = new AccountLoginFragment();
        Bundle bundle = new Bundle();
        bundle.putString("guestid", guestid);
        bundle.putString("token", token);
        mFragment.setArguments(bundle);
        return mFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // getArguments is dereferenced directly, so the fragment relies on being built through a
        // newInstance factory; missing keys fall back to empty strings.
        guestid = bundle.getString("guestid", "");
        token = bundle.getString("token", "");
        if (TextUtils.isEmpty(guestid)) {
            isLink = false;
        } else {
            isLink = true;
        }
        acconut = bundle.getString("acconut", "");
        Log.d("acconut:" + acconut);
        dialog=new LoadingDialog(mActivity);

        // listener is used unchecked in initView and onClick, so the host activity is expected to
        // provide it; the other two are null-checked inside the callback.
        listener = getActivityCallback(CallBackListener.class);
        loginListener = getActivityCallback(LoginListener.class);
        linkListener = getActivityCallback(LinkListener.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d("onCreateView");
        View view = inflater.inflate(DHResourceUtils.getLayout("dalvadex_account_login_fragment", mActivity),
                container, false);

        initView(view);

        return view;
    }

    private  void initView(View view) {
        listener.onChangeView(1);
        dalvadex_tv_btn_register = (TextView) view.findViewById(DHResourceUtils
                .getId("dalvadex_tv_btn_register", mContext));
        dalvadex_tv_btn_register.setOnClickListener(this);
        View tv_btn_forget_pwd = view.findViewById(DHResourceUtils
                .getId("dalvadex_tv_btn_forget_pwd", mContext));
        tv_btn_forget_pwd.setOnClickListener(this);

        dalvadex_btn_login = (Button) view.findViewById(DHResourceUtils.getId("dalvadex_btn_login", mContext));
        dalvadex_btn_login.setOnClickListener(this);
        // When registration is closed, the register link and its divider are hidden and the
        // remaining row content is aligned right.
        if(DALVADEXUrlUtils.getInstance().openReg(mContext)){
            dalvadex_tv_btn_register.setVisibility(View.VISIBLE);
            view.findViewById(DHResourceUtils.getId("dalvadex_extra_layer_line",mContext)).setVisibility(View.VISIBLE);
        }else {
            dalvadex_tv_btn_register.setVisibility(View.GONE);
            view.findViewById(DHResourceUtils.getId("dalvadex_extra_layer_line",mContext)).setVisibility(View.GONE);
            LinearLayout linearLayout=(LinearLayout)view.findViewById(DHResourceUtils
                    .getId("dalvadex_extra_layer",mContext));
            linearLayout.setGravity(Gravity.RIGHT);
        }

        dalvadex_login_atv = (AgreementTextView) view.findViewById(DHResourceUtils
                .getId("dalvadex_login_atv", mContext));
        // In bind mode the agreement is hidden but pre-checked, so the login click passes the
        // agreement check without user action.
        if (isLink)
        {
            dalvadex_login_atv.setVisibility(View.INVISIBLE);
            dalvadex_login_atv.setChecked(true);
        }

        // Indexes 0 and 1 pick the two agreement links from UserAgreedUtils; tapped links open
        // through showPage.
        String html = "我已阅读并同意" + UserAgreedUtils.getInstance(mActivity).getLinkSpanHtmlByIndex(0) +
                "和" + UserAgreedUtils.getInstance(mActivity).getLinkSpanHtmlByIndex(1);

        dalvadex_login_atv.setText(html);
        dalvadex_login_atv.setOnLinkClickedleListener(new AgreementTextView.OnLinkClickedleListener() {
            @Override
            public void onLinkClicked(String url) {
                dalvadex_login_atv.showPage(url,mActivity);
            }
        });

        if (isLink) {
            dalvadex_btn_login.setText("绑    定");
            dalvadex_tv_btn_register.setText("注册并绑定");
        } else {
            dalvadex_btn_login.setText("登    录");
            dalvadex_tv_btn_register.setText("注册账号");
        }

        dalvadex_edittext_name = (AccountEditText) view.findViewById(DHResourceUtils
                .getId("dalvadex_edittext_name", mContext));
        Log.d("dalvadex_edittext_name:" + dalvadex_edittext_name.getText());
        Log.d("set accout " + acconut);
        // Prefills the name with acconut, which is empty in bind mode.
        dalvadex_edittext_name.setText(acconut);

        dalvadex_edittext_pwd = (PasswordEditText) view.findViewById(DHResourceUtils
                .getId("dalvadex_edittext_pwd", mContext));


        dalvadex_edittext_name.setEditTextChangedListener(new EditTextChangedListener() {
            @Override
            public void onEditTextChanged() {
                changeLoginBtnStatus();
            }
        });

        dalvadex_edittext_pwd.setEditTextChangedListener(new EditTextChangedListener() {
            @Override
            public void onEditTextChanged() {
                changeLoginBtnStatus();
            }
        });

        // Called once here so the button matches the prefilled name before any edit.
        changeLoginBtnStatus();
    }

    /**
     * Enabled only when the trimmed password has at least 6 characters and the trimmed name at
     * least 3. E.g. name "ab" with password "123456" stays unclickable, while "abc" with the same
     * password enables it.
     */
    private void changeLoginBtnStatus() {
        if(dalvadex_edittext_pwd.getText().toString().trim().length() >= 6
                && dalvadex_edittext_name.getText().toString().trim().length() >= 3) {
            dalvadex_btn_login.setClickable(true);
            dalvadex_btn_login.setBackgroundResource(DHResourceUtils.getDrawable("dalvadex_dialog_btn_nor", mActivity));
        }else {
            dalvadex_btn_login.setClickable(false);
            dalvadex_btn_login.setBackgroundResource(DHResourceUtils.getDrawable("dalvadex_dialog_btn_fail", mActivity));

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalysisUtils.getInstance("pg_account", "").trackPage(mActivity);
        // Re-applies acconut on each resume, so a value set while another screen was shown
        // replaces what was typed.
        if (acconut.length() > 0 && dalvadex_edittext_name != null) {
            Log.d("dalvadex_edittext_name:" + dalvadex_edittext_name.getText());
            dalvadex_edittext_name.setText(acconut);
        }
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

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each branch compares against ids resolved by resource name, matching the views wired in
        // initView.
        if (id == (DHResourceUtils.getId("dalvadex_tv_btn_register", mContext))) {
            //跳到注册页面
            if (isLink)
                listener.onReplaceFragment(RegisterFragment.newInstance(dalvadex_edittext_name.getText().toString().trim(), guestid, token), true);
            else
                listener.onReplaceFragment(RegisterFragment.newInstance(dalvadex_edittext_name.getText().toString().trim(), "", ""), true);
        } else if (id == (DHResourceUtils.getId("dalvadex_tv_btn_forget_pwd", mContext))) {
            //忘记密码
            DHLogger.d("430076::SDK_CLIENT_ACCOUNTPWD_CLICK_FORGET_PWD",
                    "401",
                    DHLogJson.Json().log("").toJson());
            // The typed name is passed on to prefill the next page.
            listener.onReplaceFragment(ChangePwdFragment.newInstance(dalvadex_edittext_name.getText().toString().trim()), true);
        } else if (id == (DHResourceUtils.getId("dalvadex_btn_login", mContext))) {
            //点击登录
            if(!dalvadex_login_atv.isChecked()){//协议
                dalvadex_login_atv.showDialog(v,mActivity);
                return;
            }
            // Checks run in this order: agreement, empty name, empty password, short password,
            // rapid repeat. The first failing one shows its message and ends the click.
            if (TextUtils.isEmpty(dalvadex_edittext_name.getText().toString().trim())) {
                DHUIHelper.ShowToast(mContext, "账号/手机号不能为空");
                return;
            }
            if (TextUtils.isEmpty(dalvadex_edittext_pwd.getText().toString().trim())) {
                DHUIHelper.ShowToast(mContext, "密码不能为空");
                return;
            }
            final String name = dalvadex_edittext_name.getText().toString().trim();
            final String pwd = dalvadex_edittext_pwd.getText().toString().trim();
            // Repeats the length rule of changeLoginBtnStatus, so e.g. a 5-character password is
            // refused here too.
            if (pwd.length() < 6) {
                DHUIHelper.ShowToast(mContext, "密码不能少于6位");
                return;
            }

            // ButtonUtils decides from this view whether the tap came too soon after the previous
            // one.
            if (ButtonUtils.isFastDoubleClick(v)) {//防止快速点击事件
                DHUIHelper.ShowToast(mContext, "操作频繁，稍后再试");
                return;
            }

            DHLogger.d("430039::SDK_CLIENT_ACCOUNTPWD_CLICK_LOGIN",
                    "401",
                    DHLogJson.Json().log("").toJson());

            // The name is checked first; only check's onSuccess shows the loading dialog and sends
            // the request.
            LoginUtils.getInstance().check(mContext, name, new MessageListener() {
                @Override
                public void onSuccess(int code, String message) {
                    dialog.showDialog();
                    // Bind mode sends the guest id and token with the credentials; both branches
                    // report through the shared callback.
                    if (isLink) {
                        LoginUtils.getInstance().mobileuserbind(DALVADEXPlatform.getInstance().getActivity(), guestid, token, name, pwd, callback);
                    } else {
                        LoginUtils.getInstance().login(DALVADEXPlatform.getInstance().getActivity(), name, pwd, callback);
                    }
                }

                @Override
                public void onFail(String message) {

                }
            });

        }

    }





    /**
     * Shared by the login and bind requests; each handler first closes the loading dialog opened
     * in onClick, then acts for the current mode only.
     */
    private DHHttpCallBack<String> callback = new DHHttpCallBack<String>() {
        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
            dialog.dismissDialog();
            // In login mode a network failure sends a generic message to loginListener and logs
            // the error number and message.
            if (!isLink && loginListener != null)
            {
                loginListener.onLoginFail("网络异常");
                //登陆信息
                DHLogger.e("430075::SDK_CLIENT_ACCOUNTPWD_SERVER_FAIL",
                        "401",
                        DHLogJson.Json().log("").data("error_code",""+errorNo).data("error_msg",strMsg).toJson());
            }

            // In bind mode the failure goes only to linkListener, without the error log.
            if (isLink && linkListener != null)
                linkListener.onFail("网络异常");

        }

        @Override
        public void onSuccess(String response) {
            super.onSuccess(response);
            dialog.dismissDialog();
            //直接登录
            if (!isLink && loginListener != null) {

                try {
                    JSONObject obj = new JSONObject(response);
                    int code = obj.optInt("resultCode");
                    // optInt yields 0 when resultCode is missing, so such a response takes the
                    // failure-log branch; any of the three accepted codes ends the flow with
                    // onFinish(false).
                    if(code==10000||code==11035||code==11004){
                        //登录信息
                        DHLogger.d("430074::SDK_CLIENT_ACCOUNTPWD_SERVER_SUC",
                                "401",
                                DHLogJson.Json().log("").toJson());
                        listener.onFinish(false);
                    }else {
                        //登陆信息
                        DHLogger.e("430075::SDK_CLIENT_ACCOUNTPWD_SERVER_FAIL",
                                "401",
                                DHLogJson.Json().log("").data("error_code",""+code).data("error_msg",response).toJson());
                    }
                }catch (Exception e){
                    // A response that is not valid JSON is logged as a failure but still forwarded
                    // below.
                    DHLogger.e("430075::SDK_CLIENT_ACCOUNTPWD_SERVER_FAIL",
                            "401",
                            DHLogJson.Json().log("").data("error_msg",response).toJson());
                }

                // Runs on every path through the block above, so loginListener gets the raw
                // response whether or not it was accepted or parsed.
                LoginUtils.getInstance().callbackGameLoginResult(
                        mActivity, response, loginListener);
            } else {
                // Also reached in bind mode, where isLink alone sends control here even if
                // loginListener is set.
                Log.e("loginListener is Null");
            }
            //绑定
            if (isLink && linkListener != null) {
                try {
                    JSONObject obj=new JSONObject(response.toString());
                    int resultCode=obj.optInt("resultCode");
                    // Only 10000 finishes the flow for binding; the response is forwarded to
                    // linkListener either way.
                    if(resultCode==10000){
                        listener.onFinish(false);
                    }
                    LoginUtils.getInstance().callbackGameLinkResult(mActivity, response, linkListener);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Unparseable bind responses are reported as a failure instead of being
                    // forwarded.
                    linkListener.onFail("绑定返回数据异常");
                }
            } else {
                Log.e("linkListener is Null");
            }

        }


        @Override
        public void onStart() {
            super.onStart();
        }
    };
}
