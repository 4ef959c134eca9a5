package com.lorradex.error;

/** The messages of the SDK's failure codes. */
public final class ErrorCodes {
    private ErrorCodes() {
    }

    public static String getMessage(int code) {
        switch (code) {
            case -8:
                return "request frequency limited";
            default:
                return "error " + code;
        }
    }
}
