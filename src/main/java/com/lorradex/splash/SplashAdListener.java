package com.lorradex.splash;

import com.lorradex.event.AdEventBuilder;

import java.util.function.Function;

/** A callback that came over the plugin bridge: the function that answers it on the other side. */
public class SplashAdListener {
    public final Function function;

    public SplashAdListener(Function function) {
        this.function = function;
    }

    // The splash events go back under the ids they came with (8132 error, 8185 click, 8184 dismiss), arguments by position.
    public void onSplashError(int code, String message, boolean fromRender) {
        function.apply(AdEventBuilder.create().action(8132).returnType(Void.class).put(0, code).put(1, message).put(2, fromRender).build());
    }

    public void onSplashClick() {
        function.apply(AdEventBuilder.create().action(8185).returnType(Void.class).build());
    }

    public void onSplashDismiss() {
        function.apply(AdEventBuilder.create().action(8184).returnType(Void.class).build());
    }
}
