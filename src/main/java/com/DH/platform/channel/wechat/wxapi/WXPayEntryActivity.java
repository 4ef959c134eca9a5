/*
 * WeChat pay result activity that inherits all handling from WXCallbackActivity unchanged.
 */
package com.dh.platform.channel.wechat.wxapi;

public class WXPayEntryActivity
        extends com.dh.platform.channel.wechat.wxapi.WXCallbackActivity
{
}
