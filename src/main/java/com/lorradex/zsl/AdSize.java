package com.lorradex.zsl;

/** The size of an ad's video as the material gives it, "WIDTHxHEIGHT". */
public class AdSize {
    private final String resolution;

    public AdSize(String resolution) {
        this.resolution = resolution;
    }

    public String getResolution() {
        return resolution;
    }
}
