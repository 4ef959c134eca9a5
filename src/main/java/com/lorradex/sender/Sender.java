package com.lorradex.sender;

/** Sends the load statistics of one send type. */
public abstract class Sender {
    public final int sendType;

    protected Sender(int sendType) {
        this.sendType = sendType;
    }
}
