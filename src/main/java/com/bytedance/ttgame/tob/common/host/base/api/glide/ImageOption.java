package com.bytedance.ttgame.tob.common.host.base.api.glide;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * How the host's image loader fits one picture: target size, pixel format, placeholder, scale type,
 * caches to skip and corner radius.
 */
public class ImageOption {
    public final int width;
    public final int height;
    public final Bitmap.Config format;
    public final int placeHolder;
    public final ImageView.ScaleType scaleType;
    public final boolean skipDiskCached;
    public final boolean skipMemoryCached;
    public final int roundCorner;

    private ImageOption(Builder b) {
        width = b.width;
        height = b.height;
        format = b.format;
        placeHolder = b.placeHolder;
        scaleType = b.scaleType;
        skipDiskCached = b.skipDiskCached;
        skipMemoryCached = b.skipMemoryCached;
        roundCorner = b.roundCorner;
    }

    public static class Builder {
        private int width;
        private int height;
        private Bitmap.Config format;
        private int placeHolder;
        private ImageView.ScaleType scaleType;
        private boolean skipDiskCached;
        private boolean skipMemoryCached;
        private int roundCorner;

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder format(Bitmap.Config format) {
            this.format = format;
            return this;
        }

        public Builder placeHolder(int resId) {
            this.placeHolder = resId;
            return this;
        }

        public Builder scaleType(ImageView.ScaleType scaleType) {
            this.scaleType = scaleType;
            return this;
        }

        public Builder skipDiskCached(boolean skip) {
            this.skipDiskCached = skip;
            return this;
        }

        public Builder skipMemoryCached(boolean skip) {
            this.skipMemoryCached = skip;
            return this;
        }

        public Builder roundCorner(int radius) {
            this.roundCorner = radius;
            return this;
        }

        public ImageOption build() {
            return new ImageOption(this);
        }
    }
}
