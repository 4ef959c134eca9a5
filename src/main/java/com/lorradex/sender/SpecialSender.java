package com.lorradex.sender;

/** The sender of the special send types (7 and 8). */
public class SpecialSender extends Sender {
    public SpecialSender(int sendType) {
        super(sendType);
    }
}
