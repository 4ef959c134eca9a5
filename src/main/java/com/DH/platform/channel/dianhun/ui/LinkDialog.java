/*
 * Full-screen, transparent web dialog for linking an account, whose page talks to a DHDomesticJs
 * subclass registered as CDLAndroid. On a bind or link result the subclass lets the parent bridge
 * record the account, reports success with the dialog's request code, then dismisses the dialog.
 * The window is forced to fill the screen and hide the system bars every time the dialog starts.
 */
package com.dh.platform.channel.dianhun.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.dh.framework.utils.DHJsonUtils;
import com.dh.logsdk.log.Log;
import com.dh.platform.callback.WebCloseCallback;
import com.dh.platform.channel.dianhun.DHDomesticJs;
import com.dh.platform.signin.SigninDb;
import com.dh.platform.widget.BaseWebDialog;

import org.json.JSONObject;

public class LinkDialog extends BaseWebDialog {

	/**
	 * The url travels in the fragment argument bundle under "url", which survives fragment
	 * recreation, unlike constructor fields.
	 */
	public static LinkDialog newInstance(String url){
		LinkDialog dialog = new LinkDialog();

		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		dialog.setArguments(bundle);

		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);

		hideHead();
		// Fully transparent ARGB, so whatever lies behind the dialog shows through where the page
		// draws nothing.
		mWebView.setBackgroundColor(Color.parseColor("#00000000"));
		
		attachJsInterface(new DHLinkJs(getActivity(), mWebView, callback), "CDLAndroid");
		
		return view;
	}


	/**
	 * An inner class so it can reach the dialog's cancelDialog, dismissDialog, callbackOk and
	 * mRequestCode directly.
	 */
	private class DHLinkJs extends DHDomesticJs{
		public DHLinkJs(Context context, WebView webView,WebCloseCallback callback) {
			super(context, webView,callback);
		}

		@Override
		@JavascriptInterface
		public void closeWebView() {
			Log.d("closeWebView");
			// Cancels this dialog, then the parent closes the login helper's dialog, so both end
			// up closed.
			cancelDialog();
			super.closeWebView();
		}

		/**
		 * 绑定相关账号
		 *
		 * @param account      设备的手机号
		 * @param accountid    登录账号ID
		 * @param guestid      游客ID
		 * @param mobileinfo   设备和账号关联信息，游客为设备信息
		 * @param token        token
		 * @param logintype    登录方式
		 * @param sign         sign
		 * @param memo         账号备注
		 * @param accountview  账号显示信息
		 * @param userinfo     用户信息
		 */
		@Override
		@JavascriptInterface
		public boolean bindAccountResult(String account, String accountid, String guestid, String mobileinfo, String token, String logintype, String sign, String memo, String accountview, String userinfo) {
			// super is DHDomesticJs here, so the account is stored through addUser before success
			// is reported.
			super.bindAccountResult(account, accountid, guestid, mobileinfo, token, logintype, sign, memo, accountview, userinfo);
			callbackOk(mRequestCode, "link success");
			dismissDialog();
			return true;
		}

		@Override
		@JavascriptInterface
		public boolean bindAccountResult(String account, String accountid, String guestid, String mobileinfo, String token, String logintype, String sign, String memo, String accountview, String timestamp ,String userinfo) {
			super.bindAccountResult(account, accountid, guestid, mobileinfo, token, logintype, sign, memo, accountview, timestamp,userinfo);
			callbackOk(mRequestCode, "link success");
			dismissDialog();
			return true;
		}
		
		@JavascriptInterface
		public boolean linkAccountResult(String json){
			JSONObject jsonObject = DHJsonUtils.fromJson(json);

			// When parsing gives null the method returns false and the dialog stays open.
			if(jsonObject!=null){
				// optString gives "" for a missing key, so absent fields are passed on as empty
				// strings, not null.
				String account= jsonObject.optString("account");
				String accountid=  jsonObject.optString("accountid");
				String guestid=  jsonObject.optString("guestid");
				String mobileinfo=  jsonObject.optString("mobileinfo");
				String token=  jsonObject.optString("token");
				String logintype=  jsonObject.optString("logintype");
				String memo=  jsonObject.optString("memo");
				String sign=  jsonObject.optString("sign");
				String accountview= jsonObject.optString("accountview");
				String timestamp=  jsonObject.optString("timestamp");
				String userInfo=  jsonObject.optString("userinfo");
				// The eleven-argument DHDomesticJs form also stores the user through addUser;
				// SigninDb below then saves a second record that adds accountview and userinfo.
				super.bindAccountResult(account, accountid, guestid, mobileinfo, token, logintype, sign, memo, accountview, timestamp, userInfo);
				// Same visitor rule as the parent: guest id and mobile info are saved in place of
				// account id and account.
				if("LoginType_Quick_Visitor".equals(logintype)){
					SigninDb.getInstance(mContext).saveInfo(mContext, guestid, mobileinfo, token, accountview, userInfo);
				}else {
					SigninDb.getInstance(mContext).saveInfo(mContext, accountid, account, token, accountview, userInfo);
				}
				callbackOk(mRequestCode, "link success");
				dismissDialog();
				return true;
			}else{
				return false;
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		// Sized here rather than in onCreateView because the dialog's window exists by the time
		// onStart runs.
		adapterSize();
	}

	public void adapterSize(){
		final Window window = getDialog().getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		// Hides the status and navigation bars and lays out as if they were hidden, so the page
		// does not shift when they reappear.
		int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE
                |View.SYSTEM_UI_FLAG_FULLSCREEN
				|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				|View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				;
		window.getDecorView().setSystemUiVisibility(uiOptions);
		// The edited params take effect only once set back on the window.
		window.setAttributes(lp);
	}
}
