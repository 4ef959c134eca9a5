package com.lorradex.http;

/** The TLS handshake of an http response. */
public abstract class Handshake {
}
