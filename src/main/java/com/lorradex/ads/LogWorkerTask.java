package com.lorradex.ads;

import android.view.View;

/** Told how rendering an ad ended. */
public abstract class LogWorkerTask {
    public abstract void onRenderSuccess(View view, AdInfo ad);

    public abstract void onRenderFail(int code, String msg);
}
