package com.lorradex.convert;

import com.lorradex.view.AdDrawable;

import java.util.function.Function;

/** Wraps what the plugin answers as a function into the SDK's type. */
public final class AdFunctionConverter {
    private AdFunctionConverter() {
    }

    public static AdDrawable fromFunction(Function function) {
        return function == null ? null : new AdDrawable(function);
    }
}
