/*
 * Second step of the password reset flow: it asks for a new password for an account whose name and
 * token arrive as fragment arguments. The account is shown in a highlighted prompt, and the next
 * button becomes clickable only once the trimmed password reaches 6 characters. On click, the
 * password length is checked against 6–20 and rapid repeat clicks are dropped. It then calls
 * LoginUtils.resetpwd with the account, new password and token. A response code of 10000 hands the
 * host activity an AccountLoginFragment for the same account, so callers must create this fragment
 * through newInstance and host it in an activity that supplies CallBackListener.
 */
package com.dalvadex.login.ui.phone;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dh.framework.utils.DHUIHelper;
import com.dh.logsdk.log.Log;
import com.dh.platform.utils.AnalysisUtils;
import com.dalvadex.common.base.BaseFragment;
import com.dalvadex.common.ui.widget.PasswordEditText;
import com.dalvadex.common.ui.widget.listener.EditTextChangedListener;
import com.dalvadex.common.utils.ButtonUtils;
import com.dalvadex.common.utils.DHResourceUtils;
import com.dalvadex.login.common.listener.CallBackListener;
import com.dalvadex.login.common.listener.MessageListener;
import com.dalvadex.login.utils.LoginUtils;

public class ChangePwd2Fragment extends BaseFragment implements View.OnClickListener {

    private View view;
    private PasswordEditText dalvadex_edittext_pwd;
    private TextView dalvadex_textview_tips;
    private Button dalvadex_btn_next;

    private Activity mActivity;

    private CallBackListener listener;
    private String account;
    private String token;

    public ChangePwd2Fragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for toasts, button drawables and page tracking, all of which use the attached
        // activity rather than mContext.
        mActivity = activity;
    }

    /**
     * Account and token go into the arguments bundle, which the fragment framework restores on
     * recreation, instead of into plain fields.
     */
    public static ChangePwd2Fragment newInstance(String account, String token) {
        ChangePwd2Fragment mFragment = new ChangePwd2Fragment();
        Bundle mBundle = new Bundle();
        mBundle.putString("account", account);
        mBundle.putString("token", token);
        mFragment.setArguments(mBundle);
        return mFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle mBundle = getArguments();
        account = mBundle.getString("account");
        token = mBundle.getString("token");
        // The host activity's callback is fetched here because initView calls
        // listener.onChangeView(1) straight away and the click handler relies on it to navigate.
        listener = getActivityCallback(CallBackListener.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("onCreateView");
        View view = inflater.inflate(DHResourceUtils.getLayout("dalvadex_change_pwd_2_fragment", mContext), container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        listener.onChangeView(1);
        dalvadex_btn_next = (Button) view.findViewById(DHResourceUtils.getId("dalvadex_btn_next", mContext));
        dalvadex_btn_next.setOnClickListener(this);
        dalvadex_edittext_pwd = (PasswordEditText) view.findViewById(DHResourceUtils.getId("dalvadex_edittext_pwd", mContext));
        dalvadex_textview_tips = (TextView) view.findViewById(DHResourceUtils.getId("dalvadex_textview_tips", mContext));
        // The account is placed inside HTML font markup and rendered with Html.fromHtml, so it
        // appears coloured within the prompt text.
        String tips = "请设置账号 <font color='#00a0e9'>" + account + "</font> 的密码。";
        dalvadex_textview_tips.setText(Html.fromHtml(tips));

        dalvadex_edittext_pwd.setHint("6-20位数字字母组合");
        dalvadex_edittext_pwd.setEditTextChangedListener(new EditTextChangedListener() {
            @Override
            public void onEditTextChanged() {
                changeLoginBtnStatus();
            }
        });
        // Run once after setup so an empty field starts with a non-clickable button and the fail
        // background.
        changeLoginBtnStatus();
    }

    private void changeLoginBtnStatus() {
        String mPhoneNum = dalvadex_edittext_pwd.getText().toString().trim();
        Log.d("pwd:" + mPhoneNum.length());

        // Only the lower bound gates the button; a 25-character entry leaves it clickable, and the
        // 20 maximum is enforced in onClick instead.
        if (dalvadex_edittext_pwd.getText().toString().trim().length() >= 6) {
            dalvadex_btn_next.setClickable(true);
            dalvadex_btn_next.setBackgroundResource(DHResourceUtils.getDrawable("dalvadex_dialog_btn_nor", mActivity));
        } else {
            dalvadex_btn_next.setClickable(false);
            dalvadex_btn_next.setBackgroundResource(DHResourceUtils.getDrawable("dalvadex_dialog_btn_fail", mActivity));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalysisUtils.getInstance("pg_forget2", "").trackPage(mActivity);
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
        // Ids are resolved by name at runtime through DHResourceUtils, so they are compared with
        // if/else rather than a switch on constants.
        if (id == DHResourceUtils.getId("dalvadex_btn_next", mContext)) {
            // 重置密码提交
            String newpwd = dalvadex_edittext_pwd.getText().toString().trim();

            // For example, "abc12" (5) or a 21-character entry shows the rule toast and returns
            // before the double-click check and before any request.
            if (newpwd.length() < 6 || newpwd.length() > 20) {
                DHUIHelper.ShowToast(mActivity, "请输入6-20位数字字母登录密码，区分大小写，不允许特殊字符。");
                return;
            }
            if (ButtonUtils.isFastDoubleClick(v)) { // 防止重复点击
                Log.d("重复提交");
                return;
            }
            if (!TextUtils.isEmpty(newpwd)) {
                LoginUtils.getInstance().resetpwd(
                        mActivity,
                        account, newpwd, token, new MessageListener() {
                            @Override
                            public void onSuccess(int code, String msg) {
                                // The server message is toasted for every success callback,
                                // whatever the code, but only code 10000 leaves this screen.
                                DHUIHelper.ShowToast(mActivity, msg);
                                if (code == 10000) {
                                    // Navigates to the account login screen prefilled with the
                                    // same account so the user can sign in with the new password.
                                    listener.onReplaceFragment(
                                            AccountLoginFragment.newInstance(account),
                                            true);
                                }
                            }

                            @Override
                            public void onFail(String err) {
                                // A failed request only shows the error; the entered password
                                // stays in the field for another try.
                                DHUIHelper.ShowToast(mActivity, err);
                            }
                        });
            } else {
                DHUIHelper.ShowToast(mActivity, "密码不能为空");
            }
        } else if (id == DHResourceUtils.getId("dalvadex_phone_login_btn", mContext)) {
        }
    }

}
