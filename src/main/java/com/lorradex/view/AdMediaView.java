package com.lorradex.view;

import android.view.View;

import com.lorradex.callback.AdInteractor;

/** The media view of a native ad: told when the plugin has rendered into it. */
public interface AdMediaView extends AdInteractor {
    void onRenderSuccess(float width, float height);

    void onRenderFail(View view, String message, int code);
}
