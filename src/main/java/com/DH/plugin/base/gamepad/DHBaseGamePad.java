package com.dh.plugin.base.gamepad;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.dh.plugin.base.core.DHBasePlugin;

/**
 * Base for gamepad plugins: no event is consumed unless a subclass does.
 */
public abstract class DHBaseGamePad extends DHBasePlugin implements IDHGamePad {

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return false;
	}

	@Override
	public boolean dispatchGenericMotionEvent(MotionEvent event) {
		return false;
	}
}
