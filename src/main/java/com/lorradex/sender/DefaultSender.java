package com.lorradex.sender;

/** The sender of the ordinary send types. */
public class DefaultSender extends Sender {
    public DefaultSender(int sendType) {
        super(sendType);
    }
}
