package com.lorradex.lh;

/** Where a dynamic widget sits in its root view and how large it is, in px. */
public class WidgetParams {
    public int x;
    public int y;
    public int width;
    public int height;

    public WidgetParams(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
