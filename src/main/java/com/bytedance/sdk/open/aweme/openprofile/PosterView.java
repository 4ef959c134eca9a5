package com.bytedance.sdk.open.aweme.openprofile;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bytedance.sdk.open.aweme.commonbase.ImageUtils;
import com.bytedance.sdk.open.aweme.core.image.LoadImageOptions;
import com.bytedance.sdk.open.aweme.openprofile.videoview.VideoConstant;
import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR;

/** The video's cover picture shown until it plays, with a play button over it. */
public class PosterView extends VideoOverlayView {

    public interface PosterListener {
        void onClick(View v);
    }

    private ImageView posterImage;
    private View playButton;
    private PosterListener listener;
    private String posterUrl;
    private boolean preparing;
    private boolean controlsVisible = true;
    private boolean fullScreen;

    @Override
    public void attachTo(Context context, ViewGroup parent) {
        super.attachTo(context, parent);
        if (view == null) {
            return;
        }
        posterImage = view.findViewById(DynamicR.getResId("microapp_m_video_poster_image", "id"));
        playButton = view.findViewById(DynamicR.getResId("microapp_m_video_poster_play", "id"));
        playButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            }
        });
    }

    public void setListener(PosterListener listener) {
        this.listener = listener;
    }

    /** While preparing the play button is hidden. */
    public void setPreparing(boolean preparing) {
        this.preparing = preparing;
        updatePlayButton();
    }

    public void setObjectFit(String objectFit) {
        if (posterImage == null) {
            return;
        }
        if (VideoConstant.VideoScaleType.SCALE_COVER.equals(objectFit)) {
            posterImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else if (VideoConstant.VideoScaleType.SCALE_FILL.equals(objectFit)) {
            posterImage.setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            posterImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
    }

    public void setPosterVisible(boolean visible) {
        setVisible(visible);
    }

    public void setPosterUrl(String url) {
        this.posterUrl = url;
        if (posterImage == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            posterImage.setImageDrawable(null);
        } else {
            ImageUtils.loadImage(posterImage.getContext(), new LoadImageOptions(url, posterImage));
        }
    }

    public void setControlsVisible(boolean visible) {
        this.controlsVisible = visible;
        updatePlayButton();
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public void reset() {
        setPosterUrl(null);
        preparing = false;
        controlsVisible = true;
        updatePlayButton();
    }

    private void updatePlayButton() {
        DensityUtils.setVisibility(playButton, controlsVisible && !preparing ? View.VISIBLE : View.GONE);
    }

    @Override
    protected int getLayoutResId() {
        return DynamicR.getResId("microapp_m_plugin_poster", "layout");
    }

    @Override
    protected int getViewId() {
        return DynamicR.getResId("microapp_m_video_poster_layout", "id");
    }
}
