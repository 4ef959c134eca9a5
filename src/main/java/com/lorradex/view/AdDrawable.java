package com.lorradex.view;

import java.util.function.Function;

/** A logo drawable that came over the plugin bridge: the function that draws it on the other side. */
public class AdDrawable {
    public final Function function;

    public AdDrawable(Function function) {
        this.function = function;
    }
}
