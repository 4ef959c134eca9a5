package com.lorradex.userinteract;

/** Told where an ad's view is on screen (x, y, width, height) and whether those bounds are to be used. */
public interface BoundsListener {
    void onBounds(int x, int y, int width, int height, boolean enabled);
}
