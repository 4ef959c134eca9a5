package com.lorradex.animation;

/** One layer of a layered animation: its size (in the animation's units), its asset, and the view and resolver it plays with. */
public class LayerData {
    public final float width;
    public final float height;
    public final String assetKey;
    public final LottieAnimationView lottieView;
    public final AssetResolver assetResolver;

    public LayerData(float width, float height, String assetKey, LottieAnimationView lottieView, AssetResolver assetResolver) {
        this.width = width;
        this.height = height;
        this.assetKey = assetKey;
        this.lottieView = lottieView;
        this.assetResolver = assetResolver;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public String getAssetKey() {
        return assetKey;
    }

    public LottieAnimationView getLottieView() {
        return lottieView;
    }

    public AssetResolver getAssetResolver() {
        return assetResolver;
    }
}
