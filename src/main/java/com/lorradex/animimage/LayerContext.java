package com.lorradex.animimage;

/** The animation a layer belongs to, as its layers see it. */
public interface LayerContext {
    /** Whether the animation has loaded, so its layers no longer need to wait for it. */
    boolean isLoaded();
}
