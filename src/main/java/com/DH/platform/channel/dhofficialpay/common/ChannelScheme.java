/*
 * Defines string constants that identify payment schemes, each a short lowercase token; the WECHAT
 * value is spelled weixinpay.
 */
package com.dh.platform.channel.dhofficialpay.common;

public class ChannelScheme {
    // Scheme
    public static final String ALIPAY = "alipay";      //支付宝
    public static final String QPAY = "qpay";          //Q币支付
    public static final String WECHAT = "weixinpay";   //微信支付
    public static final String TENPAY = "tenpay";      //财付通支付
    public static final String UNIONPAY = "unionpay";  //银联支付
}
