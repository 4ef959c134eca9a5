package com.lorradex.connector;

import android.content.Context;

/** Connects a message to its service and reports the result through the callback. */
public interface Connector {
    void connect(Context context, Message message, ResultCallback callback);

    /** The answer to one connect call. */
    interface ResultCallback {
        void onError(Message message, int code);

        void onErrorMessage(Message message, int code, String text);

        void onResult(Message message, int code);
    }
}
