/*
 * Receives URLs from WebViewDialog; returning true claims one and stops its loading.
 */
package com.dh.platform.channel.dhofficialpay.dialog;

public interface IWebViewDialogLinstener
{

	public boolean onWebResponse(String Url);

}
