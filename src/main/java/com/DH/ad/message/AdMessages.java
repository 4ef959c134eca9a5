/*
 * Message strings for ad results, declared in a DALVADEXConst subclass so its inherited constants
 * can also be reached through this class.
 */
package com.dh.ad.message;

import com.dh.DALVADEXConst;

/**
 * 广告组件常用消息
 *
 *
 */
public class AdMessages extends DALVADEXConst {

    /**
     * Human-readable result strings passed as the message argument of
     * IDHSDKCallback.onDALVADEXResult.
     */
    public static final String MSG_SDK_NOT_INIT = "ad sdk not init";
    public static final String MSG_AD_READY = "ad is ready";
    /**
     * Sent with REQ_AD and result 1 by AdChannelLoader.reportNotReady.
     */
    public static final String MSG_AD_NOT_READY = "ad is not ready";
    public static  final String MSG_UNKNOWN_AD_TYPE = "unknown ad type";
    public static  final String MSG_NO_REWARD = "no reward can be given";
    public static  final String MSG_NO_LOCAL_AD = "no local ad cached or online ad";

}
