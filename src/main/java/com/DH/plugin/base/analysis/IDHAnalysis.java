package com.dh.plugin.base.analysis;

import android.app.Activity;

import com.dh.plugin.base.IDHPluginSub;

import java.util.Map;

/**
 * Analysis plugin contract: the user id, events with their values, and deep links.
 */
public interface IDHAnalysis extends IDHPluginSub {

	void setUid(Activity activity, String uid);

	void trackEvent(Activity activity, String eventName, Map<String, Object> eventValue);

	void sendDeepLink(Activity activity);
}
