package com.lorradex.rpc;

import java.io.InputStream;

/** A resource service handed over the plugin bridge (ResourceServiceProxy forwards to it or over the bridge). */
public interface ResourceService {
    RequestBuilderApi open(String filePath);

    InputStream readStream(String filePath, String password);

    InputStream readStreamWithSuffix(String prefix, String suffix, String password);

    void close();

    void setLevel(double level);

    void setRate(double rate);

    boolean contains(String version, String filePath, String password);

    void setScale(double scale);
}
