/*
 * Shows a non-cancelable loading dialog whose style and layout are found by resource name; Open
 * and Close check isShowing first, so repeated calls do nothing extra.
 */
package com.dh.platform.channel.dhofficialpay.dialog;

import android.app.Dialog;
import android.content.Context;

import com.dh.platform.channel.dhofficialpay.utils.DHResourceUtils;

public class WaitingDialog extends Dialog
{

	public WaitingDialog(Context context)
	{
		super(context, DHResourceUtils.getStyle("dalvadex_pay_logindilaog", context));
		setContentView(DHResourceUtils.getLayout("dalvadex_pay_dialog_waitting", context));
		setCancelable(false);
	}

	/**
	 * Sets only the theme, with no content view and no cancel rule.
	 */
	private WaitingDialog(Context context,int themeID)
	{
		super(context, themeID);
	}

	public void Open()
	{
		if (!isShowing())
		{
			show();
		}
	}

	public void Close()
	{
		if (isShowing())
		{
			dismiss();
		}
	}
}
