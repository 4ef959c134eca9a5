/*
 * Handler that passes each message to a listener held only through a WeakReference, so the handler
 * never keeps the listener alive. Once the listener is collected, or when a message is null,
 * messages are dropped without notice.
 */
package com.bytedance.sdk.open.aweme.openprofile;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class CallbackHandler extends Handler {
    WeakReference<CallbackHandler.MessageListener> listenerRef;

    public CallbackHandler(Looper looper, CallbackHandler.MessageListener messageListener2) {
        super(looper);
        this.listenerRef = new WeakReference<>(messageListener2);
    }

    /**
     * Without a Looper argument, the Handler binds to the Looper of the thread that constructs it.
     */
    public CallbackHandler(CallbackHandler.MessageListener messageListener2) {
        this.listenerRef = new WeakReference<>(messageListener2);
    }

    @Override
    public void handleMessage(Message msg) {
        CallbackHandler.MessageListener listener = this.listenerRef.get();
        if (listener != null && msg != null) {
            listener.onMessage(msg);
        }

    }

    public interface MessageListener {
        void onMessage(Message message);
    }
}
