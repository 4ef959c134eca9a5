package com.lorradex.connector;

import android.util.SparseArray;

import com.lorradex.player.VideoInfo;

import java.util.function.Function;

/**
 * Carries a message across the plugin bridge: built over the local message to send it, or over the
 * bridge function that came from the other side to stand for the remote message.
 */
public class MessageWrapper implements Message, Function {
    public final Message delegate;
    public final Function dispatcher;

    public MessageWrapper(Message delegate) {
        this.delegate = delegate;
        this.dispatcher = null;
    }

    public MessageWrapper(Function dispatcher) {
        this.delegate = null;
        this.dispatcher = dispatcher;
    }

    // Call 1 (the message's one member) answers the local message's video facts; no other command
    // is answered.
    @Override
    public Object apply(Object input) {
        if (delegate != null && input instanceof SparseArray && Integer.valueOf(1).equals(((SparseArray) input).get(0))) {
            return delegate.getVideoInfo();
        }
        return null;
    }

    @Override
    public VideoInfo getVideoInfo() {
        if (delegate != null) return delegate.getVideoInfo();
        SparseArray<Object> args = new SparseArray<>();
        args.put(0, 1);
        return (VideoInfo) dispatcher.apply(args);
    }
}
