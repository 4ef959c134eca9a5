/*
 * Wraps one ad unit and its session, and shows at most one OverlayController at a time inside a
 * host frame or view group. The show methods do nothing until the session is active, and each one
 * releases the previous overlay before binding a new one. destroy takes effect at most once: it
 * reports tracking info and then releases the current overlay.
 */
package com.lorradex.overlay;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lorradex.annotation.Keep;
import com.lorradex.session.AdSession;
import com.lorradex.autotest.AdUnit;
import com.lorradex.tracking.TrackingHelper;
import com.lorradex.tracking.TrackingReporter;
import com.lorradex.widget.OverlayController;

import java.util.concurrent.atomic.AtomicBoolean;

@Keep({0,1,1052,19})
public class AdContainer {

    // compareAndSet on this flag lets only the first destroy call proceed, even under concurrent
    // calls. Only destroy reads it.
    public final AtomicBoolean destroyed = new AtomicBoolean(false);
    public final AdUnit model;
    public final AdSession session;
    public OverlayController overlay;

    public AdContainer(AdUnit model) {
        this.model = model;
        // A null model gives a null session, so isReady is false and every show call is a no-op.
        this.session = model != null ? model.getSession() : null;
    }

    public boolean isReady() {
        return session != null && session.isActive();
    }

    public void showInFrame(FrameLayout parent, View view) {
        if (!isReady() || parent == null) return;
        // Releasing first keeps repeated show calls from stacking controllers on the same host.
        releaseOverlay();
        overlay = new OverlayController(model, session);
        overlay.bindFrame(parent);
        // When view is null the parent itself is the attach target.
        overlay.attach(parent, view != null ? view : parent);
    }

    public void showInGroup(ViewGroup parent, View view) {
        if (!isReady() || parent == null) return;
        releaseOverlay();
        overlay = new OverlayController(model, session);
        // Same flow as showInFrame, except the controller is bound as a generic group.
        overlay.bindGroup(parent);
        overlay.attach(parent, view != null ? view : parent);
    }

    private void releaseOverlay() {
        if (overlay != null) {
            overlay.release();
            overlay = null;
        }
    }

    public void setPaused(boolean paused) {
        // Does nothing before any show call, or when the overlay has no playback.
        if (overlay == null || overlay.getPlayback() == null) return;
        overlay.getPlayback().setPaused(paused);
    }

    public void destroy() {
        // The flag is set even when the checks below return early, so a container destroyed before
        // it was ready stays destroyed and never reports. The overlay field keeps its reference
        // after release.
        if (!destroyed.compareAndSet(false, true)) return;
        if (!isReady()) return;
        if (overlay == null) return;
        TrackingReporter.report(model,
                TrackingHelper.buildInfo(model != null ? model.getTrackingInfo() : null));
        overlay.release();
    }
}
