package com.lorradex.ads;

/** The host's listener for the ad a session shows. */
public interface AdListener {
}
