/*
 * Reads the region from the last saved login result. It decodes that JSON into
 * DHPlatformLoginResult with Gson and returns its region field, or "" when there is none.
 * getRegionCode parses the same string as an int, so "2" gives 2 and an empty region gives 0.
 */
package com.dh.platform.flow;

import android.content.Context;
import android.text.TextUtils;

import com.dh.logsdk.log.Log;
import com.dh.platform.entities.DHPlatformLoginResult;
import com.dh.platform.utils.PlatformUtils;
import com.google.gson.Gson;

public class LoginRegionHelper {
	public static String getRegion(Context context) {
		return loadRegion(context);
	}
	
	public static int getRegionCode(Context context) {
		String region = loadRegion(context);
		if (!TextUtils.isEmpty(region)) {
			return Integer.parseInt(region);
		}
		return 0;
	}
	
	private static String loadRegion(Context context) {
		String loginResult = PlatformUtils.getLastLoginResult(context);
		Gson gson = new Gson();
		DHPlatformLoginResult loginResultBean = null;
		try {
			// Gson returns null for a null or empty string. The following toString call then
			// throws, and the catch logs a warning, so the method still returns "".
			loginResultBean = gson.fromJson(loginResult,
					DHPlatformLoginResult.class);
			Log.d("pay order request local logininfo  success  "
					+ loginResultBean.toString());

		} catch (Exception e) {
			Log.w("pay order wrrang  request local logininfo  fail  ");
		}
		if (loginResultBean != null && !TextUtils.isEmpty(loginResultBean.region)) {
			return loginResultBean.region;
		}
		return "";
	}
}
