package com.lorradex.osr;

/** A widget whose running animations can be stopped, e.g. when its ad view goes away. */
public interface Stoppable {
    void stopAnimations();
}
