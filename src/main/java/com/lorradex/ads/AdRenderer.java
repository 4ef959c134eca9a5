package com.lorradex.ads;

/** Something that renders an ad and says how it went. */
public interface AdRenderer {
    int getRenderType();

    void startRender(LogWorkerTask listener);
}
