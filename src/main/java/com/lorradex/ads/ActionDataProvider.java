package com.lorradex.ads;

/** What the ad tells an interaction widget about the gesture it takes. */
public interface ActionDataProvider {
    /** Whether a swipe may be made with several fingers. */
    boolean getTouchConfig();
}
