package com.lorradex.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lorradex.autotest.AdUnit;
import com.lorradex.session.AdSession;

/** The overlay of an ad container: bound to the container's frame, it plays while attached. */
public class OverlayController extends EffectBase {
    public final AdSession session;
    public ViewGroup container;
    public Playback playback;

    public OverlayController(AdUnit model, AdSession session) {
        super(model, null, null, null);
        this.session = session;
    }

    public void bindFrame(FrameLayout parent) {
        container = parent;
    }

    public void bindGroup(ViewGroup parent) {
        container = parent;
    }

    @Override
    public void attach(ViewGroup parent, View target) {
        ViewGroup bound = container;
        super.attach(parent, target);
        container = bound;
        if (view != null) playback = new Playback();
    }

    /** The overlay's playback while it is attached, else null. */
    public Playback getPlayback() {
        return playback;
    }

    @Override
    public void release() {
        super.release();
        playback = null;
        container = null;
    }

    /** Whether the overlay's playback stands still. */
    public static class Playback {
        public volatile boolean paused;

        public void setPaused(boolean paused) {
            this.paused = paused;
        }
    }
}
