package com.dh.plugin.base.faq;

import android.app.Activity;

import com.dh.plugin.base.core.DHBasePlugin;

import java.util.HashMap;

/**
 * No-op base for customer-service plugins; subclasses override what they support.
 */
public abstract class DHBaseFaq extends DHBasePlugin implements IDHFaq {

	@Override
	public void showFaqs(Activity activity) {
	}

	@Override
	public void showFaqs(Activity activity, HashMap<String, Object> extDataMap) {
	}

	@Override
	public void showFaqs(Activity activity, HashMap<String, Object> extDataMap, String[] filterLabel) {
	}

	@Override
	public void showChat(Activity activity) {
	}

	@Override
	public void setUid(String uid, HashMap<String, String> extDataMap) {
	}
}
