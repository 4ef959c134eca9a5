package com.lorradex.player;

/** Why a player stopped with an error: its code and message. */
public class PlayerError {
    public final int code;
    public final String message;

    public PlayerError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }
}
