/*
 * WebViewDialog consults this before closing; returning true allows the dismiss.
 */
package com.dh.platform.channel.dhofficialpay.dialog;

public interface IWebViewDialogCloseListener
{
	public boolean OnWebViewClose(String Url);
}
