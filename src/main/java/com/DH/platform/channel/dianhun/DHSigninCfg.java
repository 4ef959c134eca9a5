/*
 * Stores and reads the allowed login channels and the available pay types as plain strings in the
 * DHSPUtils store, each under its own fixed key.
 */
package com.dh.platform.channel.dianhun;

import android.content.Context;

import com.dh.framework.utils.DHSPUtils;

/**
 * 登陆配置
 * 
 */
public class DHSigninCfg {
	/**
	 * 保存安卓设备请求游戏列表游戏登陆渠道信息
	 */
	public static void saveOauthValue(Context ctx, String oauthValue) {
		DHSPUtils.getInstance(ctx).setString("oauthValueAndroid", oauthValue);
	}
	
	/**
	 * 查找当前游戏已设置的登陆渠道
	 */
	public static String queryOauthValue(Context ctx) {
		// Returns "" when nothing has been saved, so callers test for empty rather than null.
		return DHSPUtils.getInstance(ctx).getString("oauthValueAndroid", "");
	}
	
	/**
	 * 保存可用的支付类型
	 * @param ctx	上下文
	 * @param payType	支付类型
	 */
	public static void savePayType(Context ctx, String payType) {
		DHSPUtils.getInstance(ctx).setString("payType", payType);
	}
	
	/**
	 * 查询可用的支付类型
	 * @return 已保存的支付类型，没有时返回""
	 */
	public static String queryPayType(Context ctx) {
		return DHSPUtils.getInstance(ctx).getString("payType", "");
	}
}
