package com.dh.plugin.base.analysis;

import android.app.Activity;

import com.dh.plugin.base.core.DHBasePlugin;

import java.util.Map;

/**
 * No-op base for analysis plugins; subclasses override what they support.
 */
public abstract class DHBaseAnalysis extends DHBasePlugin implements IDHAnalysis {

	@Override
	public void setUid(Activity activity, String uid) {
	}

	@Override
	public void trackEvent(Activity activity, String eventName, Map<String, Object> eventValue) {
	}

	@Override
	public void sendDeepLink(Activity activity) {
	}
}
