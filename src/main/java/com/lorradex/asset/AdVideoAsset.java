package com.lorradex.asset;

/** The record store's record of an ad: the slot and material it showed. */
public class AdVideoAsset extends AdAsset {
    public int slotIndex;
    public String materialId;

    public AdVideoAsset(String key) {
        super(key);
    }
}
