package com.lorradex.armorguard;

import android.view.View;

import java.lang.ref.WeakReference;

/** Keeps the decor view of the resumed activity, the window that touches are seen on. */
public final class DecorViewTracker {
    private static WeakReference<View> current = new WeakReference<>(null);

    private DecorViewTracker() {
    }

    public static void attach(View decorView) {
        current = new WeakReference<>(decorView);
    }
}
