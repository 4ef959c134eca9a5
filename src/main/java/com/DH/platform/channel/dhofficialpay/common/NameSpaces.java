/*
 * Defines module-call names that share their values with the payment scheme tokens, plus
 * back-result query strings and callback module names.
 */
package com.dh.platform.channel.dhofficialpay.common;

public class NameSpaces {

    public static final String MOD_CALL_ALIPAY = "alipay";
    public static final String MOD_CALL_WECHAT = "weixinpay";
    public static final String MOD_CALL_QPAY = "qpay";
    public static final String MOD_CALL_DHB = "dhb";

    /**
     * Query suffixes: back=1 for success, back=0 for failure.
     */
    public static final String PAY_SUCCESS = "?back=1";
    public static final String PAY_FAILURE = "?back=0";
    public static final String MOD_PAY_BACK = "back";
    public static final String MOD_CALLBACK_PAY = "callbackgame";
    public static final String MOD_FAIL_PAY = "payfail";
}
