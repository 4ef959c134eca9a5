package com.lorradex.factory;

/** The factory an ad network client builds with when the caller gives none: the default client. */
public class DefaultClientFactory extends ClientFactory {
}
