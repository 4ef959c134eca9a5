/*
 * Layout and view ids are looked up by resource name through DynamicR. attachTo runs the base
 * setup, then finds the close icon in view and makes this object its click handler; onClick passes
 * a tap on that icon to the close listener if one is set.
 */
package com.bytedance.sdk.open.aweme.openprofile;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR;

/**
 * Overlay bar that forwards taps on its close icon to an optional OnCloseListener; allowed is a
 * plain flag this class only stores.
 */
public class VideoTopToolbar extends VideoOverlayView implements View.OnClickListener {

    public interface OnCloseListener {
        void onClose();
    }

    private ImageView closeButton;
    private OnCloseListener closeListener;
    private boolean allowed = true;

    private void release() {
    }

    @Override
    public void attachTo(Context context, ViewGroup parent) {
        super.attachTo(context, parent);
        // With no view from the base class no button is wired, so close taps never reach the
        // listener.
        if (view == null) {
            return;
        }
        closeButton = view.findViewById(DynamicR.getResId("close_video_iv", "id"));
        closeButton.setOnClickListener(this);
    }

    public void setCloseListener(OnCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    @Override
    protected int getLayoutResId() {
        return DynamicR.getResId("microapp_m_plugin_top_toolbar", "layout");
    }

    public void setAllowed(boolean allowed) {
        this.allowed = allowed;
    }

    @Override
    protected int getViewId() {
        return DynamicR.getResId("microapp_m_video_top_layout", "id");
    }

    public boolean isAllowed() {
        return allowed;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Compared with a fresh lookup of the same resource name used in attachTo.
        if (id == DynamicR.getResId("close_video_iv", "id")) {
            if (null != closeListener) {
                closeListener.onClose();
            }
        }
    }
}
