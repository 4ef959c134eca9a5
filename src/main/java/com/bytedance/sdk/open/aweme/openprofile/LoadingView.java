package com.bytedance.sdk.open.aweme.openprofile;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR;

/** The player's loading spinner, its error message and the retry button. */
public class LoadingView extends VideoOverlayView {

    public interface LoadingListener {
        void onRetry();
    }

    private View loadingBar;
    private TextView errorText;
    private View retryButton;
    private LoadingListener listener;

    @Override
    public void attachTo(Context context, ViewGroup parent) {
        super.attachTo(context, parent);
        if (view == null) {
            return;
        }
        loadingBar = view.findViewById(DynamicR.getResId("microapp_m_video_loading", "id"));
        errorText = view.findViewById(DynamicR.getResId("microapp_m_video_error_text", "id"));
        retryButton = view.findViewById(DynamicR.getResId("microapp_m_video_retry", "id"));
        retryButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onRetry();
            }
        });
        setVisible(true);
    }

    public void setListener(LoadingListener listener) {
        this.listener = listener;
    }

    public void setLoading(boolean loading) {
        DensityUtils.setVisibility(loadingBar, loading ? View.VISIBLE : View.GONE);
        if (loading) {
            DensityUtils.setVisibility(errorText, View.GONE);
        }
    }

    /** A message in place of the picture, without a retry (the video can't be played). */
    public void setErrorMessage(boolean show, String msg) {
        if (errorText != null) {
            errorText.setText(msg);
        }
        DensityUtils.setVisibility(errorText, show ? View.VISIBLE : View.GONE);
        DensityUtils.setVisibility(retryButton, View.GONE);
    }

    /** The retry control; it stays hidden while the controls are switched off. */
    public void setControlsVisible(boolean visible, CardSettings settings) {
        boolean show = visible && (settings == null || settings.enabled);
        DensityUtils.setVisibility(retryButton, show ? View.VISIBLE : View.GONE);
        if (show) {
            DensityUtils.setVisibility(errorText, View.GONE);
        }
    }

    public void updateControls(CardSettings settings) {
        if (settings != null && !settings.enabled) {
            DensityUtils.setVisibility(retryButton, View.GONE);
        }
    }

    /** A card in debug shows its message, not a spinner. */
    public void updateLoading(CardSettings settings) {
        if (settings != null && settings.debug) {
            setLoading(false);
        }
    }

    public void setFullScreen(boolean fullScreen) {
        if (errorText != null) {
            errorText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fullScreen ? 16 : 13);
        }
    }

    @Override
    protected int getLayoutResId() {
        return DynamicR.getResId("microapp_m_plugin_loading", "layout");
    }

    @Override
    protected int getViewId() {
        return DynamicR.getResId("microapp_m_video_loading_layout", "id");
    }
}
