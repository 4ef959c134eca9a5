package com.lorradex.asset;

/** The tracker's record of an ad shown with overlays: its scene and kind, and the slot and material it showed. */
public class AdAssetRenderer extends AdAsset {
    public final String sceneId;
    public final String sceneName;
    public final int type;
    public int slotIndex;
    public String materialId;
    public int materialType;

    public AdAssetRenderer(String key, String sceneId, String sceneName, int type) {
        super(key);
        this.sceneId = sceneId;
        this.sceneName = sceneName;
        this.type = type;
    }
}
