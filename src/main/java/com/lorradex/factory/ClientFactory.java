package com.lorradex.factory;

import com.lorradex.http.HttpClient;

/** Builds the http client from its builder: the default client, or the alternative one when that is switched on. */
public class ClientFactory {
    private static final ClientFactory INSTANCE = new ClientFactory();
    // No setting switches the alternative client on here.
    private volatile boolean alternativeEnabled;

    public static ClientFactory getInstance() {
        return INSTANCE;
    }

    public boolean isAlternativeEnabled() {
        return alternativeEnabled;
    }

    public static HttpClient createAlternative(HttpClient.Builder builder) {
        return new HttpClient(builder);
    }

    public static HttpClient createDefault(HttpClient.Builder builder) {
        return new HttpClient(builder);
    }
}
