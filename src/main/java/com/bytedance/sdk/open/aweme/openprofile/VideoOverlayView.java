/*
 * Base for overlays that inflate a layout into a parent and keep one child, found by id, as their
 * view. Subclasses supply the layout and id. attachTo must run before setVisible has a view to
 * change. Visibility is kept in a flag and applied as VISIBLE or INVISIBLE.
 */
package com.bytedance.sdk.open.aweme.openprofile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class VideoOverlayView {
    protected boolean visible = false;
    protected View view;

    protected abstract int getLayoutResId();

    protected abstract int getViewId();

    public void attachTo(Context context, ViewGroup parent) {
        // With a null context or parent nothing is inflated and view stays null.
        if (context == null || parent == null) {
            return;
        }
        // With attachToRoot true the layout is added to parent directly. The lookup then searches
        // parent's whole tree and returns the first view carrying that id.
        LayoutInflater.from(context).inflate(
                getLayoutResId(), parent, true);

        ViewGroup layout = parent;
        View root = layout.findViewById(getViewId());
        view = root;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        applyVisibility();
    }

    private void applyVisibility() {
        // INVISIBLE rather than GONE keeps the overlay's layout space while hidden.
        DensityUtils.setVisibility(view, visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void onDestroy() {
    }
}
