package com.lorradex.rpc;

import java.io.IOException;

/** Fetches the bytes an image request names. */
public interface Downloader {
    byte[] download(String uri) throws IOException;
}
