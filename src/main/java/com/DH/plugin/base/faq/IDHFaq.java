package com.dh.plugin.base.faq;

import android.app.Activity;

import com.dh.plugin.base.IDHPluginSub;

import java.util.HashMap;

/**
 * Customer-service plugin contract: the FAQ pages, the chat, and the user they are for.
 */
public interface IDHFaq extends IDHPluginSub {

	void showFaqs(Activity activity);

	void showFaqs(Activity activity, HashMap<String, Object> extDataMap);

	void showFaqs(Activity activity, HashMap<String, Object> extDataMap, String[] filterLabel);

	void showChat(Activity activity);

	void setUid(String uid, HashMap<String, String> extDataMap);
}
