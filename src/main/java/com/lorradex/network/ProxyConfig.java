package com.lorradex.network;

/** The proxy the http client goes through. */
public class ProxyConfig {
}
