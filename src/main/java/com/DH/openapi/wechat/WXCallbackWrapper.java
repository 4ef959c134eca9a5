/*
 * An abstract pass-through over WXProxyCallback, whose request and response overrides only forward
 * to the superclass.
 */
package com.dh.openapi.wechat;

/**
 * 微信回调包装类
 */
public abstract class WXCallbackWrapper extends WXProxyCallback {

	@Override
	public void onReq(Object baseReq) {
		super.onReq(baseReq);
	}

	@Override
	public void onResp(Object baseResp) {
		super.onResp(baseResp);
	}
}
