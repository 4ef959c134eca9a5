package com.dh.platform.channel.dianhun.entity;

/**
 * 当前应用的登录配置
 * 
 *
 */
public class DHSigninAppCfg {
	/** appid	*/
	public int appid = 0;
	/** 应用名称	*/
	public String appName = "";
	/** 登录渠道	*/
	public String[] oauthValueAndRoid = null;
}
