/*
 * Collects shared constants: negative error codes for pay-URL and return-data parsing failures,
 * positive result codes for fetching a pay channel ID, and string keys and names.
 */
package com.dh.platform.channel.dhofficialpay.common;

public class Constants {
	public static final int ERR_GET_PAY_ACTION_URL    = -8;
	public static final int ERR_PARES_GET_PAY_ACTION_URL    = -7;
	public static final int ERR_PARSE_RETURN_DATA     = -6;
	public static final int PAY_ERR_PARSE_DATA = -5;	

    public static final int GET_PAY_CHANNEL_SUCCESS = 1; // 支付渠道Id获取成功
    public static final int GET_PAY_CHANNEL_DUPLICATE = 2; // 已经获取过渠道ID
    public static final int GET_PAY_CHANNEL_INVALID = 3; // 渠道类型无效

	public static final String KEY_PAY_START_URL = "pay_start_url";
    /**
     * Name under which WebViewDialog registers its JsBridge object, and which its injected page
     * error handler checks for and calls.
     */
    public static final String OPEN_API_JAVA_SCRIPT_NAME = "CDLAndroid";
    public static final String OPEN_API_JAVA_SCRIPT_NAME_FOR_KD = "CKDAndroid";
    public static final String MobileUnique    = "dh_mobileunique";
    public static final String MainChannel     = "DHMainChannel";
    public static final String SecoChannel     = "DHSecoChannel";

}
