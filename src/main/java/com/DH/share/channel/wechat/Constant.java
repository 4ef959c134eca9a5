/*
 * Holds the WeChat channel's log tag, its thumbnail size and quality, and the result codes that
 * WeChat responses are mapped to.
 */
package com.dh.share.channel.wechat;

public class Constant {
    public static final String TAG = "DHUnion#Wechat";
    public static final int THUMB_SIZE = 200;
    public static final int THUMB_QUALITY = 90;

    // dh自定义 sdk那边的返回码

    public static final int DH_RESULT_CANCEL = 0;
    public static final int DH_RESULT_FAIL = 1;
    public static final int DH_RESULT_OK = -1;


}
