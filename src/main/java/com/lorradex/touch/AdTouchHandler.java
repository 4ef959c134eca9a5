package com.lorradex.touch;

import android.view.View;

import com.lorradex.callback.AdInteractor;

/** The touch layer of an express native ad: told when the plugin has rendered it. */
public interface AdTouchHandler extends AdInteractor {
    void onRenderSuccess(float width, float height);

    void onRenderFail(View view, String message, int code);
}
