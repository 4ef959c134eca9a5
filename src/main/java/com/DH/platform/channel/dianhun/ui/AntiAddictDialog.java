package com.dh.platform.channel.dianhun.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dh.platform.channel.dianhun.DHDomesticJs;
import com.dh.platform.widget.BaseWebDialog;

/**
 * The real-name (anti-addiction) page of the dianhun channel: a web dialog whose page reports
 * through the domestic JS bridge (realNameAuthResult, closeWebView).
 */
public class AntiAddictDialog extends BaseWebDialog {

	public static AntiAddictDialog newInstance(String url) {
		AntiAddictDialog dialog = new AntiAddictDialog();
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		dialog.setArguments(bundle);
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		hideHead();
		attachJsInterface(new DHDomesticJs(getActivity(), mWebView, callback), "CDLAndroid");
		return view;
	}
}
