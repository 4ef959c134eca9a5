package com.bytedance.ttgame.tob.common.host.api;

/**
 * What GBUnityBridge.callServiceMethod throws to the game: a code (990-996) and a message.
 */
public class UnityCallException extends RuntimeException {
    private final int code;

    public UnityCallException(int code, String message) {
        super(message);
        this.code = code;
    }

    public UnityCallException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
