package com.bytedance.sdk.open.aweme.openprofile;

import android.view.View;

/**
 * Base interface for bottom panel.
 */
public interface BottomPanel {

    /**
     * Implementations own visibility; dismiss and release are separate steps.
     */
    void hide();

    void show();

    /**
     * Moves the panel's window to x, y.
     */
    void setPosition(int x, int y);

    void updateVideoModel(CardSettings videoModel);

    View getView();

    void release();

    void setVideoSize(int width, int height);

    void dismiss();
}
