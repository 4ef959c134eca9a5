package com.bytedance.sdk.open.aweme.openprofile;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR;

/** The play/pause button in the middle of the player. */
public class CenterPlayController extends VideoOverlayView implements View.OnClickListener {

    public interface CenterPlayListener {
        void onCenterPlayOrPauseClick(boolean play);
    }

    private ImageView playButton;
    private CenterPlayListener listener;
    private boolean playing;
    private boolean ended;
    private boolean fullScreen;

    @Override
    public void attachTo(Context context, ViewGroup parent) {
        super.attachTo(context, parent);
        if (view == null) {
            return;
        }
        playButton = view.findViewById(DynamicR.getResId("microapp_m_video_center_play", "id"));
        playButton.setOnClickListener(this);
        updatePlayIcon();
    }

    public void setListener(CenterPlayListener listener) {
        this.listener = listener;
    }

    public void setPlayButtonEnabled(boolean enabled) {
        DensityUtils.setVisibility(playButton, enabled ? View.VISIBLE : View.GONE);
    }

    public void setPlayState(boolean playing, boolean ended) {
        this.playing = playing;
        this.ended = ended;
        if (playButton != null) {
            playButton.post(this::updatePlayIcon);
        }
    }

    /** The button is larger in full screen. */
    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        if (playButton != null) {
            int size = (int) DensityUtils.dpToPx(playButton.getContext(), fullScreen ? 64 : 48);
            ViewGroup.LayoutParams params = playButton.getLayoutParams();
            params.width = size;
            params.height = size;
            playButton.setLayoutParams(params);
        }
    }

    public void reset() {
        setPlayState(false, false);
    }

    private void updatePlayIcon() {
        if (playButton != null) {
            playButton.setImageResource(DynamicR.getResId(playing ? "open_profile_video_pause_icon"
                    : ended ? "open_profile_video_replay_icon" : "open_profile_video_play_icon", "drawable"));
        }
    }

    @Override
    protected int getLayoutResId() {
        return DynamicR.getResId("microapp_m_plugin_center_play", "layout");
    }

    @Override
    protected int getViewId() {
        return DynamicR.getResId("microapp_m_video_center_layout", "id");
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // Asks for the opposite of what plays now.
            listener.onCenterPlayOrPauseClick(!playing);
        }
    }
}
