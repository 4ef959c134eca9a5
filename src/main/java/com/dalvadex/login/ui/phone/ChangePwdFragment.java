/*
 * First step of the password reset flow: the user enters a phone number or email, prefilled from
 * the "account" argument, and the next button becomes clickable at 3 or more trimmed characters.
 * On click, LoginUtils.check runs first. Only if it succeeds is a loading dialog shown and a code
 * sent with sendphonecode using the purpose "chpwd". Response code 10000 asks the host activity to
 * replace this screen with ChaptchaLoginFragment, passing the entered value, the returned message
 * and "chpwd". Any other code reveals a notice that the account has no bound phone. Depending on a
 * cached flag, that notice either has no link or links to the passport site, and link clicks go
 * through openBrowser.
 */
package com.dalvadex.login.ui.phone;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dh.framework.manager.CacheManager;
import com.dh.framework.utils.DHUIHelper;
import com.dh.logsdk.log.Log;
import com.dh.platform.utils.AnalysisUtils;
import com.dh.server.DHUrl;
import com.dalvadex.common.base.BaseFragment;
import com.dalvadex.common.ui.widget.AccountEditText;
import com.dalvadex.common.ui.widget.AgreementTextView;
import com.dalvadex.common.ui.widget.LoadingDialog;
import com.dalvadex.common.ui.widget.listener.EditTextChangedListener;
import com.dalvadex.common.utils.DHResourceUtils;
import com.dalvadex.login.common.listener.CallBackListener;
import com.dalvadex.login.common.listener.MessageListener;
import com.dalvadex.login.ui.protocol.ProtocolWebActivity;
import com.dalvadex.login.utils.LoginUtils;

public class ChangePwdFragment extends BaseFragment implements View.OnClickListener {

    private View view;
    private AccountEditText dalvadex_edittext_name;
    private AgreementTextView dalvadex_register_atv;
    private Button dalvadex_btn_next;

    private CallBackListener listener;
    /**
     * Overwritten in onCreate with the argument value, which is also written into the input field
     * by initView.
     */
    private String account = "";

    public ChangePwdFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    public static ChangePwdFragment newInstance(String account) {
        ChangePwdFragment mFragment = new ChangePwdFragment();
        Bundle mBundle = new Bundle();
        mBundle.putString("account", account);
        mFragment.setArguments(mBundle);
        return mFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle mBundle = getArguments();
        account = mBundle.getString("account");
        // Obtained from the host activity; initView calls it immediately and the send-code success
        // path uses it to navigate.
        listener = getActivityCallback(CallBackListener.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("onCreateView");
        View view = inflater.inflate(DHResourceUtils.getLayout("dalvadex_change_pwd_1_fragment", mContext), container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        listener.onChangeView(1);
        dalvadex_btn_next = (Button) view.findViewById(DHResourceUtils.getId("dalvadex_btn_next", mContext));
        dalvadex_btn_next.setOnClickListener(this);
        dalvadex_edittext_name = (AccountEditText) view.findViewById(DHResourceUtils.getId("dalvadex_edittext_name", mContext));
        dalvadex_edittext_name.setText(account);
        dalvadex_edittext_name.setHint("请使用手机号或邮箱");
        dalvadex_edittext_name.setEditTextChangedListener(new EditTextChangedListener() {
            @Override
            public void onEditTextChanged() {
                changeLoginBtnStatus();
            }
        });

        String notice = "";
        // When the cached dh_nologo flag is "true" the notice is plain text; otherwise it embeds
        // an anchor to the passport host's /wap/index.aspx page, with the host itself shown in
        // bold as the link text.
        if (CacheManager.getString("dh_nologo").equals("true")) {
            notice = "当前账号并没有绑定手机，无法找回密码！";
        } else {
            // The host comes from DHUrl.queryUrl under the key passportHost and is concatenated
            // unchanged into both the href and the visible text.
            String home = DHUrl.queryUrl(mContext, "passportHost", null);
            notice = "当前账号并没有绑定手机，请前往 <a href=\"" + home + "/wap/index.aspx\"><b>" + home
                    + "</b></a> ，进行相关修改！";
        }

        dalvadex_register_atv = (AgreementTextView) view.findViewById(DHResourceUtils.getId("dalvadex_register_atv", mContext));
        dalvadex_register_atv.setTextColor("#808080");
        dalvadex_register_atv.setClickTextColor("#f68900");
        // The agreement widget is reused purely to show the notice, so its checkbox is hidden and
        // only link clicks matter.
        dalvadex_register_atv.hideCheckBox();
        dalvadex_register_atv.setText(notice);
        dalvadex_register_atv.setOnLinkClickedleListener(new AgreementTextView.OnLinkClickedleListener() {
            @Override
            public void onLinkClicked(String url) {
                // The tapped anchor's href is passed on, so with the link variant this is the host
                // followed by /wap/index.aspx.
                openBrowser(mContext, url);
            }
        });

        changeLoginBtnStatus();
    }

    /**
     * Builds an ACTION_VIEW intent for the URL. If any activity can handle it, a chooser is shown;
     * otherwise the URL opens in ProtocolWebActivity with an empty string as the second argument.
     */
    private void openBrowser(Context context, String url) {
        Intent it = new Intent();
        it.setAction(Intent.ACTION_VIEW);
        it.setData(Uri.parse(url));

        if (it.resolveActivity(context.getPackageManager()) != null) {
            // Resolved a second time only to log which component would handle the URL; the chooser
            // still lets the user pick.
            ComponentName cn = it.resolveActivity(context.getPackageManager());
            Log.d("browser = " + cn.getClassName());
            context.startActivity(Intent.createChooser(it, "请选择浏览器"));
        } else {
            ProtocolWebActivity.jumpToProcotol(
                    context,
                    "", url);
        }
    }

    private void changeLoginBtnStatus() {
        // The threshold is 3 trimmed characters: "ab" leaves the button non-clickable with the
        // fail background, while "abc" enables it.
        if (dalvadex_edittext_name.getText().toString().trim().length() >= 3) {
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
        // Each resume records a page view under pg_forget1, the same page key used when code
        // sending fails.
        AnalysisUtils.getInstance("pg_forget1", "").trackPage(mActivity);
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
        if (id == DHResourceUtils.getId("dalvadex_btn_next", mContext)) {
            final String phoneNum = dalvadex_edittext_name.getText().toString().trim();
            // The button is normally non-clickable below 3 characters, but the value is checked
            // again here and an empty trimmed entry stops with a toast.
            if (phoneNum.length() == 0) {
                DHUIHelper.ShowToast(mActivity, "账号或者手机号不能为空");
                return;
            }

            // The check call must succeed before any code is sent; if it fails, its error is
            // toasted and no dialog appears.
            LoginUtils.getInstance().check(mContext,
                    new MessageListener() {
                        @Override
                        public void onSuccess(int code, String msg) {
                            // 弹出提示框
                            final LoadingDialog dialog = new LoadingDialog(mActivity);
                            // Shown only after check succeeds and dismissed first in both
                            // sendphonecode callbacks, so it never outlives the request.
                            dialog.showDialog();
                            LoginUtils.getInstance().sendphonecode(mContext, phoneNum, "chpwd",
                                    new MessageListener() {
                                        @Override
                                        public void onSuccess(int code, String msg) {
                                            dialog.dismissDialog();
                                            Log.d("code:" + code + "|msg:" + msg);
                                            // On code 10000 the returned message is forwarded as
                                            // the second argument of ChaptchaLoginFragment rather
                                            // than being shown to the user.
                                            final String datum = msg;
                                            if (code == 10000) {
                                                listener.onReplaceFragment(
                                                        ChaptchaLoginFragment.newInstance(phoneNum, datum, "chpwd"),
                                                        true);
                                            } else {
                                                // Any other code shows no toast; the no-bound-phone
                                                // notice is made visible instead, and the user stays
                                                // on this screen.
                                                if (dalvadex_register_atv != null) {
                                                    dalvadex_register_atv.setVisibility(View.VISIBLE);
                                                }
                                            }
                                        }

                                        @Override
                                        public void onFail(String err) {
                                            dialog.dismissDialog();
                                            Log.d("msg:" + err);
                                            // A failed send shows nothing to the user; it records
                                            // event code_send_modify with value 1 under page
                                            // pg_forget1 and logs the error.
                                            AnalysisUtils
                                                    .getInstance("pg_forget1", "")
                                                    .trackCode(mActivity, "code_send_modify",
                                                            1, "");
                                        }
                                    });
                        }

                        @Override
                        public void onFail(String err) {
                            DHUIHelper.ShowToast(mContext, err);
                        }
                    });
        } else if (id == DHResourceUtils.getId("dalvadex_phone_login_btn", mContext)) {
            // 协议页
            Intent intent = new Intent(mContext, ProtocolWebActivity.class);
            // The intent carries no extras, so ProtocolWebActivity receives no URL or title from
            // this screen.
            mContext.startActivity(intent);
        }
    }

}
