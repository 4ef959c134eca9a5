package com.lorradex.war;

import com.lorradex.gxb.FileSpec;
import com.lorradex.rpc.ImageCallback;

/** Tells an image request's listener that it failed, with the code and message. */
public class ErrorEvent implements Task {
    public final int code;
    public final String message;
    public final Throwable throwable;

    public ErrorEvent(int code, String message, Throwable throwable) {
        this.code = code;
        this.message = message;
        this.throwable = throwable;
    }

    @Override
    public String getName() {
        return "error";
    }

    @Override
    public void run(FileSpec request) {
        ImageCallback listener = request.getListener();
        if (listener != null) {
            listener.onFailure(code, message, throwable);
        }
    }
}
