package com.dh.plugin.base.gamepad;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.dh.plugin.base.IDHPluginSub;

/**
 * Gamepad plugin contract: it may consume key and motion events; false hands them back.
 */
public interface IDHGamePad extends IDHPluginSub {

	boolean dispatchKeyEvent(KeyEvent event);

	boolean dispatchGenericMotionEvent(MotionEvent event);
}
