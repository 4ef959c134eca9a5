package com.lorradex.image;

import java.util.function.Function;

/** An image-load listener that came over the plugin bridge: the function that answers it on the other side. */
public class ImageLoadListener {
    public final Function function;

    public ImageLoadListener(Function function) {
        this.function = function;
    }
}
