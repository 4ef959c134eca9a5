package com.app.model;

/** A touch on a tutorial's scene: its action (0 = down) and where, in dp. */
public class TouchEvent {
    public final int action;
    public final double x;
    public final double y;

    public TouchEvent(int action, double x, double y) {
        this.action = action;
        this.x = x;
        this.y = y;
    }
}
