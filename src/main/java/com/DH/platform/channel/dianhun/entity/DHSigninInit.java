/*
 * Holds the app list from the login init data and writes the current app's login channels and the
 * pay types into DHSigninCfg.
 */
package com.dh.platform.channel.dianhun.entity;

import android.content.Context;

import com.dh.framework.utils.DHJsonUtils;
import com.dh.framework.utils.DHTextUtils;
import com.dh.logsdk.log.Log;
import com.dh.platform.channel.dianhun.DHSigninCfg;

/**
 * 登陆初始化信息
 * 
 * <p>
 * 配置包括：<br>
 * &nbsp;&nbsp;已开通服务应用列表
 */
public class DHSigninInit {
	/** 已开通服务应用列表 */
	public DHSigninAppCfg[] appList = null;

	/**
	 * 保存配置信息
	 * 
	 * <p>
	 * 根据游戏的appid，保存当前游戏相关的配置信息，包括登录渠道
	 * 
	 * @param ctx
	 *            上下文对象
	 * @param appid
	 *            当前游戏的appid
	 */
	public void saveInitInfo(Context ctx, int appid) {
		// 首先确认已开通此游戏
		if (appList == null) {
			// A null list saves nothing, leaving any earlier saved channels in place.
			return;
		}

		for (DHSigninAppCfg cfg : appList) {
			// Only the first entry with this appid is used, e.g. entries 101 and 102 with appid
			// 102 save the second one's channels; no match saves nothing.
			if (appid == cfg.appid) {
				// 已开通游戏，保存当前游戏可使用的登录渠道
				Log.d("当前Appid:" + cfg.appid);
				Log.d("当前AppName:" + cfg.appName);
				String[] lst = cfg.oauthValueAndRoid;
				String arr = DHJsonUtils.toJson(lst);
				Log.d("当前登录渠道:" + arr);
				// A null or empty channel list is not saved, so the old value stays rather than
				// being cleared.
				if (lst != null && lst.length > 0) {
					Log.d("当前登录渠道不为空,保存登录渠道");
					DHSigninCfg.saveOauthValue(ctx, arr);
				} else {
					Log.d("当前登录渠道为空,不保存");
				}
				break;
			}
		}
	}

	/**
	 * 保存可用的支付类型
	 * 
	 * @param ctx
	 *            上下文
	 * @param payTypes
	 *            支付类型
	 */
	public void savePayTypes(Context ctx, String payTypes) {
		// Empty input is ignored; otherwise the value is trimmed first, e.g. " 1,2 " is stored as
		// "1,2".
		if (!DHTextUtils.isEmpty(payTypes)) {
			DHSigninCfg.savePayType(ctx, payTypes.trim());
		}
	}
}
