package com.lorradex.animation;

/** Turns an animation layer's asset key into the address of the asset. */
public interface AssetResolver {
    String resolve(String assetKey);
}
