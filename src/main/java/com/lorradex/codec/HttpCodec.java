package com.lorradex.codec;

/** One stream's encoder and decoder on a connection; cancelling it ends the stream. */
public interface HttpCodec {
    void cancel();
}
