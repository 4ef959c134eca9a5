package com.velrilio.sdk.banner.animation;

/**
 * How a refreshed banner replaces the shown one.
 */
public enum TransitionType {
    NONE, FADE, PUSH, MOVEIN, REVEAL, RANDOM
}
