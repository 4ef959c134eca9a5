/*
 * Routes messages on the given looper to the updater: a MSG_FETCH message runs updater.fetchTask,
 * which PluginUpdater.scheduleFetch must already have set, and every other message gets Handler's
 * default handling.
 */
package com.velrilio.sdk.host.internal;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class DelayedHandler extends Handler {

    public final PluginUpdater updater;

    public DelayedHandler(PluginUpdater updater, Looper looper) {
        super(looper);
        this.updater = updater;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case PluginUpdater.MSG_FETCH:
                updater.fetchTask.run();
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }
}
