/*
 * Static facade over APIHelper: each method forwards its arguments, in the same order, to the
 * APIHelper method of the same name and returns nothing, so every result has to come back through
 * the DHHttpCallBack. The class keeps no state beyond the helper reference.
 */
package com.dh.server;

import android.app.Activity;
import android.content.Context;

import com.dh.framework.callback.DHHttpCallBack;
import com.dh.server.utils.APIHelper;

import java.util.HashMap;

import org.json.JSONObject;

public class DHAPI {

	/**
	 * Read once when DHAPI is loaded; because the field is final, later calls keep this reference
	 * even if APIHelper.getInstance would return another object.
	 */
	private static final APIHelper mHelper = APIHelper.getInstance();

	/**
	 * accountid, account and token go to the helper unchanged; DHAPI does no checking of its own,
	 * not even for null.
	 */
	public static void validToken(Context context, String accountid, String account, String token,
								  DHHttpCallBack<?> callback) {
		mHelper.validToken(context, accountid, account, token, callback);
	}

	/**
	 * loginJson and the data map are handed over as the same objects, together with the recipients
	 * string.
	 */
	public static void gameInvite(Context context, JSONObject loginJson, HashMap<String, String> data,
								  String recipients, DHHttpCallBack<?> callback){
		mHelper.gameInvite(context, loginJson, data, recipients, callback);
	}

	/**
	 * Takes the same parameters as facebookIdToDianhunId below and differs only in the helper
	 * method it reaches.
	 */
	public static void dianhunIdToFacebookId(Context context, JSONObject loginJson, HashMap<String, String> data,
								  String friendids, DHHttpCallBack<?> callback){
		mHelper.dianhunIdToFacebookId(context, loginJson, data, friendids, callback);
	}

	public static void facebookIdToDianhunId(Context context, JSONObject loginJson, HashMap<String, String> data,
											   String friendids, DHHttpCallBack<?> callback){
		mHelper.facebookIdToDianhunId(context, loginJson, data, friendids, callback);
	}
	
	/**
	 * These three sign-in calls take no credentials, only a Context and a callback.
	 */
	public static void quickSignin(Context context, DHHttpCallBack<?> callback) {
		mHelper.quickSignin(context, callback);
	}

	public static void guestSignin(Context context, DHHttpCallBack<?> callback) {
		mHelper.guestSignin(context, callback);
	}

	public static void domesticGuestSignin(Context context, DHHttpCallBack<?> callback){
		mHelper.domesticGuestSignin(context, callback);
	}
	
	/**
	 * signin and signup forward name and pwd exactly as given.
	 */
	public static void signin(Context context, String name, String pwd, DHHttpCallBack<?> callback) {
		mHelper.signin(context, name, pwd, callback);
	}
	
	public static void signup(Context context, String name, String pwd, DHHttpCallBack<?> callback) {
		mHelper.signup(context, name, pwd, callback);
	}
	
	/**
	 * historySignin and showSecurityHint share the uid, uname, token, region signature and differ
	 * only in the helper method they reach.
	 */
	public static void historySignin(Context context, String uid, String uname, String token, String region,
									 DHHttpCallBack<?> callback) {
		mHelper.historySignin(context, uid, uname, token, region, callback);
	}

	public static void showSecurityHint(Context context, String uid, String uname, String token, String region,
									 DHHttpCallBack<?> callback) {
		mHelper.showSecurityHint(context, uid, uname, token, region, callback);
	}

	/**
	 * The only method here that requires an Activity rather than a Context; it is passed through
	 * to the helper as an Activity.
	 */
	public static void guestLinkSignin(Activity context, String accountid, String accountStr, String passwordStr,
									   DHHttpCallBack<?> callback){
		mHelper.guestLinkSignin(context, accountid, accountStr, passwordStr, callback);
	}

	public static void guestLinkSignup(Context context, String name, String pwd,
									   DHHttpCallBack<?> callback){
		mHelper.guestLinkSignup(context, name, pwd, callback);
	}

	/**
	 * Unlike historySignin, refreshToken sends no token, only uid, uname and region.
	 */
	public static void refreshToken(Context context, String uid, String uname, String region,
									DHHttpCallBack<?> callback) {
		mHelper.refreshToken(context, uid, uname, region, callback);
	}

	/**
	 * channel is an int, forwarded as it is along with uid, token, memo and cpdata.
	 */
	public static void guestLinkSso(Context context, int channel, String uid, String token, String memo,
									String cpdata, DHHttpCallBack<?> callback){
		mHelper.guestLinkSso(context, channel, uid, token, memo, cpdata, callback);
	}

	public static void queryLinkedInfo(Context context, String uid, String token, String region,
									   DHHttpCallBack<?> callback){
		mHelper.queryLinkedInfo(context, uid, token, region, callback);
	}

	/**
	 * loginCheck takes the login URL from its caller instead of fixing one here.
	 */
	public static void loginCheck(Context context, int channelId, String cpdata, String loginurl,
								  DHHttpCallBack<?> callback){
		mHelper.loginCheck(context, channelId, cpdata, loginurl, callback);
	}

	/**
	 * All of tokenCheck's input arrives as a single param string, which is passed on untouched.
	 */
	public static void tokenCheck(Context context, String param,
								  DHHttpCallBack<?> callback){
		mHelper.tokenCheck(context, param, callback);
	}
}
