package com.lorradex.connector;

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

    // A message has no calls of its own to carry, so no command is answered.
    @Override
    public Object apply(Object input) {
        return null;
    }
}
