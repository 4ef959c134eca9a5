package com.dalvadex.login.channel.wechat.wxapi;

/**
 * !!!!!! 必须在APP包名下的WX回调 微信回调在包下指定固定名字类 WXEntryActivity
 * 例如: 包名为: com.example.app
 *        类为:  com.dalvadex.login.channel.wechat.wxapi.WXEntryActivity (且这个类是WXEntryActivity)
 *
 * !!!!!! 若使用友盟则继承 com.dalvadex.login.channel.wechat.wxapi.WXCallbackWithUshareActivity
 * 例如: com.dalvadex.login.channel.wechat.wxapi.WXEntryActivity extends com.dalvadex.login.channel.wechat.wxapi.WXCallbackWithUshareActivity
 *
 *
 * extends WXCallbackActivity 兼容无授权情况(不兼容友盟)
 * extends WXCallbackWithUshareActivity 兼容友盟
 */
public class WXEntryActivity extends WXCallbackActivity {



}
