/*
 * Shows the registration form, registers the entered account and then either returns to the
 * previous screen or binds the new account to a guest. The account, guestid and token arguments
 * are read in onCreate, and the hosting activity's callbacks are fetched there too. onCreateView
 * then builds the form in initView. changeLoginBtnStatus runs on every edit or agreement change
 * and enables the register button only when the input passes its length checks. A click goes
 * through LoginUtils.check, then register, then, if a guestid was supplied, bind, which forwards
 * the server response to the LoginListener.
 */
package com.dalvadex.login.ui.phone;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dh.framework.callback.DHHttpCallBack;
import com.dh.framework.utils.DHTextUtils;
import com.dh.framework.utils.DHUIHelper;
import com.dh.logsdk.log.Log;
import com.dh.platform.utils.AnalysisUtils;
import com.dh.platform.widget.splash.UserAgreedUtils;
import com.dalvadex.common.base.BaseFragment;
import com.dalvadex.common.ui.widget.AccountEditText;
import com.dalvadex.common.ui.widget.AgreementTextView;
import com.dalvadex.common.ui.widget.PasswordEditText;
import com.dalvadex.common.ui.widget.listener.EditTextChangedListener;
import com.dalvadex.common.utils.ButtonUtils;
import com.dalvadex.common.utils.DHResourceUtils;
import com.dalvadex.login.common.listener.CallBackListener;
import com.dalvadex.login.common.listener.LoginListener;
import com.dalvadex.login.common.listener.MessageListener;
import com.dalvadex.login.utils.LoginUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterFragment extends BaseFragment implements View.OnClickListener {

	private View view;

	private AccountEditText dalvadex_edittext_name;

	private PasswordEditText dalvadex_edittext_pwd;

	private Button dalvadex_btn_register;

	private AgreementTextView dalvadex_register_atv;

	private CallBackListener listener;
	private LoginListener loginListener;

	/**
	 * Filled from the arguments in onCreate; whether guestid is empty decides what happens after a
	 * successful registration.
	 */
	private  String account="";
	private  String guestid="";
	private  String token="";


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	/**
	 * Callers create instances with newInstance so the account, guestid and token arguments are
	 * always present in onCreate; the framework uses this public constructor when recreating.
	 */
	public RegisterFragment(){

	}
	/**
	 * Both the guest and direct registration flows build the fragment here; pass an empty or null
	 * guestid when there is no guest to bind.
	 */
	public static RegisterFragment newInstance(String acount,String guestid,String token){
		RegisterFragment mFragment = new RegisterFragment();
		Bundle bundle = new Bundle();
		bundle.putString("account", acount);
		bundle.putString("guestid", guestid);
		bundle.putString("token", token);
		mFragment.setArguments(bundle);
		mFragment.setArguments(bundle);
		return mFragment;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle=getArguments();
		account=bundle.getString("account");
		guestid=bundle.getString("guestid");
		token=bundle.getString("token");
        // Both callbacks come from the hosting activity and must be set before onCreateView,
        // because initView calls listener straight away.
        listener = getActivityCallback(CallBackListener.class);
		loginListener = getActivityCallback(LoginListener.class);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d("onCreateView");
		View view = inflater.inflate(DHResourceUtils.getLayout("dalvadex_register_fragment", mContext), container, false);

		initView(view);
		return view;
	}


	private void initView(View view){
		listener.onChangeView(1);
		dalvadex_btn_register = (Button) view.findViewById(DHResourceUtils.getId("dalvadex_btn_register", mContext));
		dalvadex_btn_register.setOnClickListener(this);

		dalvadex_edittext_name = (AccountEditText) view.findViewById(DHResourceUtils.getId("dalvadex_edittext_name", mContext));
		dalvadex_edittext_pwd = (PasswordEditText) view.findViewById(DHResourceUtils.getId("dalvadex_edittext_pwd", mContext));
		dalvadex_edittext_name.setText(account);
		dalvadex_edittext_name.setHint("请使用邮箱注册");
		dalvadex_edittext_pwd.setHint("6-20位数字字母组合");

		// The agreement text joins links 0 and 1 from UserAgreedUtils; tapping a link opens it
		// through showPage rather than leaving the form.
		dalvadex_register_atv = (AgreementTextView) view.findViewById(DHResourceUtils.getId("dalvadex_register_atv", mContext));
		String text = "我已阅读并同意  “" + UserAgreedUtils.getInstance(mActivity).getLinkSpanHtmlByIndex(0) + "”和 “" +
                UserAgreedUtils.getInstance(mActivity).getLinkSpanHtmlByIndex(1) + "”";
		dalvadex_register_atv.setText(text);
		dalvadex_register_atv.setOnLinkClickedleListener(new AgreementTextView.OnLinkClickedleListener() {
			@Override
			public void onLinkClicked(String url) {
				dalvadex_register_atv.showPage(url,mActivity);
			}
		});
		// Toggling the agreement reports through this listener, and either outcome re-runs the
		// button check so the button follows the checkbox.
		dalvadex_register_atv.setMessageListener(new MessageListener() {
			@Override
			public void onSuccess(int code, String message) {
				changeLoginBtnStatus();
			}

			@Override
			public void onFail(String message) {
				changeLoginBtnStatus();
			}
		});

		//输入监听
		dalvadex_edittext_name.setEditTextChangedListener(new EditTextChangedListener(){

			@Override
			public void onEditTextChanged() {
				changeLoginBtnStatus();
			}
		});
		dalvadex_edittext_pwd.setEditTextChangedListener(new EditTextChangedListener(){

			@Override
			public void onEditTextChanged() {
				changeLoginBtnStatus();
			}
		});

		// Sets the starting state, since the account may already be pre-filled from the arguments.
		changeLoginBtnStatus();
	}


	/**
	 * 注册按钮处理
	 */
	private void changeLoginBtnStatus() {
		String name = dalvadex_edittext_name.getText().toString().trim();
		String pwd = dalvadex_edittext_pwd.getText().toString().trim();

		Log.d("name:"+name.length()+"|pwd:"+pwd.length()+"|isChecked:"+dalvadex_register_atv.isChecked());
		// Both fields are measured after trimming: the password needs at least 6 characters and
		// the name at least 3, with the agreement checked. For example, name "ab" with password
		// "abc123" leaves the button unclickable.
		if (dalvadex_edittext_pwd.getText().toString().trim().length() >= 6 && dalvadex_edittext_name.getText().toString().trim().length() >= 3 &&
				dalvadex_register_atv.isChecked() ) {
			dalvadex_btn_register.setClickable(true);
			dalvadex_btn_register.setBackgroundResource(DHResourceUtils.getDrawable("dalvadex_dialog_btn_nor", mActivity));
		} else {
			dalvadex_btn_register.setClickable(false);
			dalvadex_btn_register.setBackgroundResource(DHResourceUtils.getDrawable("dalvadex_dialog_btn_fail", mActivity));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Records a page view on every resume, not just on the first display.
		AnalysisUtils.getInstance("pg_register", "").trackPage(mActivity);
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

		if (id == DHResourceUtils.getId("dalvadex_btn_register", mContext)) {//注册
			final String name = dalvadex_edittext_name.getText().toString().trim();
			final String pwd = dalvadex_edittext_pwd.getText().toString().trim();
			// These checks repeat the button rules because the handler can still run, for example
			// when the field contents change between the state update and the click.
			if(DHTextUtils.isEmpty(name)) {
				DHUIHelper.ShowToast(mContext, "邮箱不能为空");
				return;
			}
			if(DHTextUtils.isEmpty(pwd)) {
				DHUIHelper.ShowToast(mContext, "密码不能为空");
				return;
			}
			if(!dalvadex_register_atv.isChecked()){
				DHUIHelper.ShowToast(mContext, "请先同意用户服务协议和隐私协议");
				return;
			}
			// The double-click guard runs only after validation, so a rejected click does not
			// count as the first of a pair.
			if (ButtonUtils.isFastDoubleClick(v)) {
				Log.d("重复提交");
				return;
			}
			// check must succeed before register is sent; if it fails, its message is shown and
			// nothing is submitted.
			LoginUtils.getInstance().check(mContext, new MessageListener() {
				@Override
				public void onSuccess(int code, String message) {
					AnalysisUtils.getInstance("pg_register", "btn_register", "").trackButton(mActivity);
					LoginUtils.getInstance().register(mContext, name, pwd, new DHHttpCallBack<String>(mContext) {

                        @Override
                        public void onSuccess(String result) {
                            super.onSuccess(result);
                            try {
                                JSONObject obj = new JSONObject(result.toString());
                                int code = obj.optInt("resultCode");
                                String message = obj.optString("resultInfo");
                                // For result 10000, the name is stored in
                                // AccountLoginFragment.acconut so the login screen can pick it up.
                                // For 12004, the server message is shown, the name is stored the
                                // same way and the screen goes back; any other code only shows the
                                // message.
                                if(code == 10000){
									DHUIHelper.ShowToast(mContext, "注册成功");
									AccountLoginFragment.acconut = name;
									// TextUtils.isEmpty is true for both null and "", so a missing
									// guestid also takes the plain back path.
									if (TextUtils.isEmpty(guestid)){
										listener.onBackPress();
									}else{
										bind(name,pwd);
									}

                                }else if(code == 12004){
									DHUIHelper.ShowToast(mContext, message);
									AccountLoginFragment.acconut = name;
									listener.onBackPress();

								}else {
                                    DHUIHelper.ShowToast(mContext, message);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo, String strMsg) {
                            super.onFailure(t, errorNo, strMsg);
                            DHUIHelper.ShowToast(mActivity, "网络异常或请求超时");
                        }
                    });
				}
				@Override
				public void onFail(String message) {
					DHUIHelper.ShowToast(mContext, message);
				}
			});
		}

	}
	/**
	 * Sends guestid, token and the new credentials. A network failure is reported as a login
	 * failure only when loginListener exists.
	 */
	private void bind(String account,String password){
		LoginUtils.getInstance().mobileuserbind(mActivity,guestid,token, account, password, new DHHttpCallBack<String>(mActivity) {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if (loginListener != null) {
					loginListener.onLoginFail("网络异常");
				}
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				if (loginListener != null) {
					try {
						JSONObject data = new JSONObject(t);
						int resultCode = data.optInt("resultCode");
						// Only resultCode 10000 closes the flow, through onFinish(false).
						if (resultCode == 10000){
							listener.onFinish(false);
						}
					} catch (Exception e) {

					}
					// The raw response is forwarded whatever its code, even when parsing threw, so
					// the LoginListener always hears the outcome.
					LoginUtils.getInstance().callbackGameLoginResult(mActivity, t, loginListener);
				} else {
					Log.e("loginListener is Null");
				}
			}
		});
	}
}
