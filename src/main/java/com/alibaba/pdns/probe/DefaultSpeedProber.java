package com.alibaba.pdns.probe;

import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Speed as the milliseconds a TCP connect to ip:port takes.
 */
public class DefaultSpeedProber implements SpeedProber {

    private static final int TIMEOUT_MS = 2000;

    @Override
    public float probe(String ip, int port) {
        long start = System.nanoTime();
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(ip, port), TIMEOUT_MS);
            return (System.nanoTime() - start) / 1_000_000f;
        } catch (Exception e) {
            return -1;
        }
    }
}
