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
     * 进度更新
     */
    void setProgress(int position, int duration);

    void setListener(CardSettings listener);

    View getView();

    void release();

    /**
     * Buffer progress uses the same units as setProgress, scaled by duration.
     */
    void setBufferProgress(int bufferProgress, int duration);

    void dismiss();
}
