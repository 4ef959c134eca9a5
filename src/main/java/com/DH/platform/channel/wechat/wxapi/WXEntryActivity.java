/*
 * WeChat SDK entry activity that inherits all callback handling from WXCallbackActivity.
 */
package com.dh.platform.channel.wechat.wxapi;

public class WXEntryActivity
        extends com.dh.platform.channel.wechat.wxapi.WXCallbackActivity
{
}
