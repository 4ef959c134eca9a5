package com.dh.plugin.base.faq;

import android.app.Activity;

import com.dh.callback.IDHSDKCallback;
import com.dh.plugin.SelneNexUtils;

/**
 * Fallback customer-service singleton used when no faq plugin is packaged.
 */
public class EmptyFaq extends DHBaseFaq {
	private static EmptyFaq mEmptyFaq = new EmptyFaq();

	private EmptyFaq() {
	}

	public static EmptyFaq getInstance() {
		return mEmptyFaq;
	}

	@Override
	public void init(Activity context, IDHSDKCallback callback) {
		SelneNexUtils.emptyPluginCallback(5, 0, 1, "", callback);
	}
}
