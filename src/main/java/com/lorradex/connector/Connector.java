package com.lorradex.connector;

import android.content.Context;

/** Connects a message to its service and reports the result through the callback. */
public interface Connector {
    void connect(Context context, Message2 message, ResultCallback callback);

    /** The answer to one connect call. */
    interface ResultCallback {
        void onError(Message2 message, int code);

        void onErrorMessage(Message2 message, int code, String text);

        void onResult(Message2 message, int code);
    }
}
