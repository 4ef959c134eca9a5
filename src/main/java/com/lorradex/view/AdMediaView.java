package com.lorradex.view;

import com.lorradex.touch.AdTouchHandler;

/** The media view of a native ad: told when the plugin has rendered into it. */
public interface AdMediaView extends AdTouchHandler {
}
