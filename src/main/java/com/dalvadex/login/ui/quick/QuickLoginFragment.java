/*
 * Shows the one-tap login screen: the operator name and phone number come from ShanyanApi, and the
 * login button starts its login only once the agreement box is checked. A successful ShanyanApi
 * result is passed to LoginUtils to build the game login result. That outcome goes to the
 * LoginListener taken from the host activity. The CallBackListener closes the screens on success,
 * or swaps in PhoneLoginFragment when the user picks another login method. A LoadingDialog covers
 * the wait, and safeDismissLoading is the one shared way to drop it, both from the callbacks and
 * when the view is destroyed.
 */
package com.dalvadex.login.ui.quick;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dh.framework.manager.CacheManager;
import com.dh.log.DHLogger;
import com.dh.log.base.util.DHLogJson;
import com.dh.logsdk.log.Log;
import com.dh.platform.widget.splash.UserAgreedUtils;
import com.dalvadex.common.base.BaseFragment;
import com.dalvadex.common.ui.widget.AgreementTextView;
import com.dalvadex.common.ui.widget.LoadingDialog;
import com.dalvadex.common.utils.DHResourceUtils;
import com.dalvadex.login.channel.shanyan.ShanyanApi;
import com.dalvadex.login.common.listener.CallBackListener;
import com.dalvadex.login.common.listener.LoginListener;
import com.dalvadex.login.ui.phone.PhoneLoginFragment;
import com.dalvadex.login.utils.LoginUtils;

public class QuickLoginFragment extends BaseFragment implements View.OnClickListener {
    private View view;
    /**
     * Host callback for screen changes, used to swap in PhoneLoginFragment and, after a successful
     * game login, to close the screens.
     */
    private CallBackListener listener;
    /**
     * Host receiver of the final login outcome; the callback branches forward their success,
     * failure, cancel or logout event to it.
     */
    private LoginListener loginListener;
    // 运营商
    private TextView dalvadex_quick_telecom;
    // 手机号码
    private TextView dalvadex_quick_phonenum;
    // 登录按钮
    private Button dalvadex_btn_login;
    // 用户协议
    private AgreementTextView dalvadex_register_atv;
    /**
     * Created anew on each accepted login tap and set back to null by safeDismissLoading; null
     * means no dialog is tracked.
     */
    private LoadingDialog mLoadingDialog;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Attaches an empty Bundle, so the fragment is created without parameters.
     */
    public static QuickLoginFragment newInstance() {
        QuickLoginFragment mFragment = new QuickLoginFragment();
        Bundle bundle = new Bundle();
        mFragment.setArguments(bundle);
        return mFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getArguments();
        // Both host callbacks are looked up here, before any view exists, so onClick and the
        // nested login callbacks find them already set.
        listener = getActivityCallback(CallBackListener.class);
        loginListener = getActivityCallback(LoginListener.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("onCreateView");
        // The layout id is resolved by name through DHResourceUtils, so the name must match a
        // layout in the package resources.
        View view = inflater.inflate(DHResourceUtils.getLayout("dalvadex_quick_login_fragment", mContext), container, false);
        initView(view);
        DHLogger.d("430034::SDK_CLIENT_SHOW_SHANYAN", "401", DHLogJson.Json().log("打开闪验登录界面").toJson());
        return view;
    }

    private void initView(View view) {
        view.findViewById(DHResourceUtils.getId("dalvadex_tv_btn_change", mContext)).setOnClickListener(this);

        // Operator and number are read from ShanyanApi when the view is built, so they show
        // whatever it holds at that moment.
        dalvadex_quick_telecom = view.findViewById(DHResourceUtils.getId("dalvadex_quick_telecom", mContext));
        dalvadex_quick_telecom.setText(ShanyanApi.getInstance().getTelecom());

        dalvadex_quick_phonenum = view.findViewById(DHResourceUtils.getId("dalvadex_quick_phonenum", mContext));
        dalvadex_quick_phonenum.setText(ShanyanApi.getInstance().getNumber());

        dalvadex_btn_login = view.findViewById(DHResourceUtils.getId("dalvadex_btn_login", mContext));
        dalvadex_btn_login.setOnClickListener(this);

        // 用户协议
        dalvadex_register_atv = view.findViewById(DHResourceUtils.getId("dalvadex_register_atv", mContext));

        // Builds HTML text: a fixed prefix, then a link whose href is the ShanyanApi protocol URL
        // and whose bold text is its protocol name in book-title brackets.
        String dalvadex_text_agree_and_read_string = "我已阅读并同意" + "<a href=\"" + ShanyanApi.getInstance().getProtocolUrl() + "\"><b>《" + ShanyanApi.getInstance().getProtocolName() + "》</b></a>";
        // Appends the UserAgreedUtils link spans at indices 0 and 1, joined by an enumeration
        // comma, so the text lists three agreements.
        dalvadex_text_agree_and_read_string += UserAgreedUtils.getInstance(mActivity).getLinkSpanHtmlByIndex(0) + "、" + UserAgreedUtils.getInstance(mActivity).getLinkSpanHtmlByIndex(1);
        dalvadex_register_atv.setText(dalvadex_text_agree_and_read_string);

        // Whichever of the three links is tapped, its URL is opened with showPage in the hosting
        // activity.
        dalvadex_register_atv.setOnLinkClickedleListener(new AgreementTextView.OnLinkClickedleListener() {
            @Override
            public void onLinkClicked(String url) {
                dalvadex_register_atv.showPage(url, mActivity);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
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

        // Dismissing here keeps a shown dialog from staying up after the view is gone.
        safeDismissLoading();
    }

    /**
     * Always clears mLoadingDialog. It calls dismissDialog only when the fragment is added and its
     * activity is neither finishing nor destroyed; otherwise the reference is just dropped. A
     * second call is harmless because it sees null and returns.
     */
    private void safeDismissLoading() {
        if (mLoadingDialog == null) {
            return;
        }

        if (isAdded() && getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
            mLoadingDialog.dismissDialog();
            mLoadingDialog = null;
        } else {
            mLoadingDialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by name on every click and compared with the clicked view; a view
        // matching neither id is ignored.
        if (v.getId() == DHResourceUtils.getId("dalvadex_tv_btn_change", mContext)) {
            // 切换其他登录方式
            DHLogger.d("430035::SDK_CLIENT_SHANYAN_CLICK_OTHER", "401", DHLogJson.Json().log("打开闪验登录界面 切换其他登录方式").toJson());
            listener.onReplaceFragment(PhoneLoginFragment.newInstance(false, "", ""), true);
        } else if (v.getId() == DHResourceUtils.getId("dalvadex_btn_login", mContext)) {
            // 闪验点击登录
            if (dalvadex_register_atv.isChecked()) {
                DHLogger.d("430006::SDK_CLIENT_LOGIN_SHANYAN", "401", DHLogJson.Json().log("闪验点击登录").toJson());
                // Kept in the field so every callback path can close it through
                // safeDismissLoading.
                mLoadingDialog = new LoadingDialog(mActivity);
                mLoadingDialog.showDialog();
                ShanyanApi.getInstance().doLogin(mActivity, new LoginListener() {
                    @Override
                    public void onLogoutSuccess() {
                        // Each outer callback returns early if the fragment is detached or its
                        // activity is finishing or destroyed. In that case the host listener is
                        // not notified, and the dialog is left for onDestroyView to drop.
                        if (!isAdded() || getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
                            return;
                        }
                        safeDismissLoading();
                        loginListener.onLogoutSuccess();
                    }

                    @Override
                    public void onLoginSuccess(String data) {
                        // After the same guard, the cached shanyan channel id is copied to
                        // login_channelId before the raw data goes to LoginUtils. The dialog stays
                        // up until LoginUtils answers.
                        if (!isAdded() || getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
                            return;
                        }
                        // 保存闪验登录渠道
                        CacheManager.put("login_channelId", CacheManager.getString("shanyan_channelId"));

                        // 回调游戏登录结果
                        LoginUtils.getInstance().callbackGameLoginResult(mActivity, data, new LoginListener() {
                            @Override
                            public void onLoginSuccess(String response) {
                                // The inner callbacks have no guard of their own;
                                // safeDismissLoading still checks the activity before touching the
                                // dialog.
                                safeDismissLoading();
                                // 登录成功回调，返回登录数据
                                loginListener.onLoginSuccess(response);
                                // The host hears of success even after the fragment is detached.
                                // Closing the screens needs the fragment to be added and its
                                // activity present and not destroyed.
                                if (!isAdded() || getActivity() == null || getActivity().isDestroyed()) {
                                    return;
                                }
                                // 隐藏所有界面
                                listener.onFinish(false);
                            }

                            @Override
                            public void onLoginFail(String msg) {
                                // Each other LoginUtils outcome drops the dialog and forwards the
                                // same event unchanged to the host listener.
                                safeDismissLoading();
                                loginListener.onLoginFail(msg);
                            }

                            @Override
                            public void onLogoutSuccess() {
                                safeDismissLoading();
                                loginListener.onLogoutSuccess();
                            }

                            @Override
                            public void onLoginCancel() {
                                safeDismissLoading();
                                loginListener.onLoginCancel();
                            }
                        });
                    }

                    @Override
                    public void onLoginFail(String msg) {
                        if (!isAdded() || getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
                            return;
                        }
                        safeDismissLoading();
                        loginListener.onLoginFail(msg);
                    }

                    @Override
                    public void onLoginCancel() {
                        if (!isAdded() || getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
                            return;
                        }
                        safeDismissLoading();
                        loginListener.onLoginCancel();
                    }
                });
            } else {
                // Reached when the box is unchecked: no dialog is shown and no login call is made,
                // only the agreement prompt anchored to the tapped button.
                dalvadex_register_atv.showDialog(v, mActivity);
            }
        }
    }
}
