package com.dh.plugin.base.gamepad;

import android.app.Activity;

import com.dh.callback.IDHSDKCallback;
import com.dh.plugin.SelneNexUtils;

/**
 * Fallback gamepad singleton used when no gamepad plugin is packaged; it consumes no event.
 */
public class EmptyGamePad extends DHBaseGamePad {
	private static EmptyGamePad mEmptyGamePad = new EmptyGamePad();

	private EmptyGamePad() {
	}

	public static EmptyGamePad getInstance() {
		return mEmptyGamePad;
	}

	@Override
	public void init(Activity context, IDHSDKCallback callback) {
		SelneNexUtils.emptyPluginCallback(8, 0, 1, "", callback);
	}
}
