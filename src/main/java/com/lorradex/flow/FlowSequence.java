package com.lorradex.flow;

/** The host's main ad flow for one position: told of the ad's events (5 a click, 6 a show). */
public interface FlowSequence {
    void dispatch(int event, Object data);
}
