package com.dh.plugin.base.analysis;

import android.app.Activity;

import com.dh.callback.IDHSDKCallback;
import com.dh.plugin.SelneNexUtils;

/**
 * Fallback analysis singleton used when no analysis plugin is packaged; events go nowhere.
 */
public class EmptyAnalysis extends DHBaseAnalysis {
	private static EmptyAnalysis mEmptyAnalysis = new EmptyAnalysis();

	private EmptyAnalysis() {
	}

	public static EmptyAnalysis getInstance() {
		return mEmptyAnalysis;
	}

	@Override
	public void init(Activity context, IDHSDKCallback callback) {
		SelneNexUtils.emptyPluginCallback(2, 0, 1, "", callback);
	}
}
