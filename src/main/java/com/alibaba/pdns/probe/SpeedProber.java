package com.alibaba.pdns.probe;

/**
 * Measures how fast an IP answers; -1 or lower means it could not be reached.
 */
public interface SpeedProber {
    float probe(String ip, int port);
}
