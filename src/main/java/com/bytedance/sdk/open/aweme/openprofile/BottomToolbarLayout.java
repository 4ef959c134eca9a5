/*
 * Bottom control bar of a video overlay. It inflates its layout on attach, wires the play,
 * previous, next and zoom-out buttons and a seek bar, and forwards user actions to one
 * ToolbarListener. Player code pushes state in through setPlayState, postProgress, setDuration and
 * setSecondaryProgress; setPlayState and postProgress post their UI work onto a view's queue. The
 * seek bar is read as a 0 to 100 scale and converted to and from times with the stored duration.
 * attachTo must run before the setters that touch views without a null check.
 */
package com.bytedance.sdk.open.aweme.openprofile;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bytedance.sdk.open.aweme.utils.UIUtils;
import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR;

public class BottomToolbarLayout extends VideoOverlayView implements View.OnClickListener, SpeedPanelView.OnDismissListener {
    private static final String TAG = "video_BottomToolbarLayout";

    /**
     * onSeekEnd receives raw seek-bar values, while onSeeking and onSeekComplete receive times
     * scaled by the duration.
     */
    public interface ToolbarListener {
        void onSeekStart();

        void onSeeking(int targetProgress);

        void onSeekEnd(int originPosition, int targetPosition);

        void onSeekComplete(int targetPosition, boolean ahead);

        void onPlayPauseClick(boolean play);

        boolean onSeekBarTouch(View v, MotionEvent event);

        void onSpeedClick();
        void onNextClick();

        void onZoomOutClick();

        void onPreviousClick();
    }

    private TextView currentTimeView;

    private TextView durationView;

    private SeekBar seekBar;

    private ImageView playButton;

    /**
     * Last time shown in currentTimeView, kept so setDuration can reformat it.
     */
    private int position;

    /**
     * Total length that converts seek values to times; it also picks timeFormat.
     */
    private int duration;
    private boolean playing;
    private boolean ended;
    private ToolbarListener listener;
    private ImageView previousButton;
    private ImageView nextButton;
    private View seekBarLayout;
    private ImageView zoomOutButton;

    private boolean fullScreen = true;
    /**
     * Minutes-and-seconds pattern, switched by setDuration to an hours pattern for long durations.
     */
    private String timeFormat = "%02d:%02d";

    private boolean muted = false;
    /**
     * True only between onStartTrackingTouch and onStopTrackingTouch; read through isSeeking.
     */
    private boolean seeking;

    /**
     * setDuration runs first so timeFormat matches the new duration before the position text is
     * formatted.
     */
    private void updateProgress(int duration, int position) {
        setDuration(duration);
        updateCurrentTime(position);
        if (seekBar != null) {
            seekBar.setProgress(ProgressUtils.getPercent(position, duration));
        }
    }

    private void updateCurrentTime(int position) {
        this.position = position;
        if (currentTimeView != null) {
            currentTimeView.setText(ProgressUtils.formatTime(position, timeFormat));
        }
    }

    /**
     * Playing shows the pause icon; otherwise ended shows replay, and anything else shows play, so
     * playing wins when both flags are set.
     */
    private int getPlayIconId() {
        return DynamicR.getResId(
                playing ? "open_profile_video_pause_icon" : ended ? "open_profile_video_replay_icon" : "open_profile_video_play_icon",
                "drawable"
        );
    }

    private void updatePlayIcon() {
        playButton.setImageResource(getPlayIconId());
    }

    private void refreshLayout() {
    }

    /**
     * Runs when the speed panel closes and makes the seek bar row visible again.
     */
    @Override
    public void onDismiss() {
        seekBarLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void attachTo(Context context, ViewGroup parent) {
        super.attachTo(context, parent);
        // Nothing to bind when the base class produced no view.
        if (view == null) {
            return;
        }
        playButton = (ImageView) view.findViewById(DynamicR.getResId("microapp_m_video_bottom_play", "id"));
        currentTimeView = (TextView) view.findViewById(DynamicR.getResId("microapp_m_video_time_play", "id"));
        seekBar = (SeekBar) view.findViewById(DynamicR.getResId("microapp_m_video_seekbar", "id"));
        durationView = (TextView) view.findViewById(DynamicR.getResId("microapp_m_video_time_left_time", "id"));
        seekBarLayout = view.findViewById(DynamicR.getResId("microapp_m_video_seekbar_layout", "id"));

        previousButton = (ImageView) view.findViewById(DynamicR.getResId("video_pre_iv", "id"));
        nextButton = (ImageView) view.findViewById(DynamicR.getResId("video_next_iv", "id"));
        zoomOutButton = (ImageView) view.findViewById(DynamicR.getResId("video_zoom_out_play_iv", "id"));

        // All four buttons share this class's onClick, which tells them apart by id.
        playButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        zoomOutButton.setOnClickListener(this);


        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            private int startProgress;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Value to time: with duration 200000 and progress 25 the current time becomes
                    // 50000. Only user drags update the text and notify; other changes are just
                    // logged.
                    updateCurrentTime(BottomToolbarLayout.this.duration * progress / 100);
                    if (listener != null) {
                        listener.onSeeking(BottomToolbarLayout.this.duration * progress / 100);
                    }
                }
                Log.d(TAG, "onProgressChanged: " + progress + " fromUser: " + fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Remembered so onSeekEnd can report where the drag began.
                startProgress = seekBar.getProgress();
                seeking = true;
                if (listener != null) {
                    listener.onSeekStart();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                seeking = false;
                boolean ahead = isAheadOfBuffer(progress);
                if (listener != null) {
                    // Passes the raw seek-bar values, not times.
                    listener.onSeekEnd(startProgress, progress);
                }
                if (listener != null) {
                    // Converts back to time with the same duration*progress/100 rule used while
                    // dragging.
                    listener.onSeekComplete(progress * duration / 100, ahead);
                }
            }
        });

        seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Keeps parent views, such as a scrolling container, from intercepting the drag.
                seekBar.getParent().requestDisallowInterceptTouchEvent(true);

                if (listener != null) {
                    // The listener's return value decides whether the event is consumed; true
                    // keeps the SeekBar's own touch handling from running.
                    return listener.onSeekBarTouch(v, event);
                }
                // With no listener the event is consumed, so the seek bar's own touch handling is
                // skipped.
                return true;
            }
        });


        refreshLayout();
    }

    public boolean isSeeking() {
        return seeking;
    }

    public void setListener(ToolbarListener listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {

    }

    public void setMuteState(boolean showMuteBtn, boolean isMute) {
        Log.d(TAG, "setMuteState,showMuteBtn: " + showMuteBtn + " isMute: " + isMute);
    }

    /**
     * Both values are on the seek bar's scale: progress 60 with secondary progress 40 is ahead, 40
     * is not. Returns false before attachTo binds the seek bar.
     */
    public boolean isAheadOfBuffer(int progress) {
        return seekBar != null && progress > seekBar.getSecondaryProgress();
    }

    @Override
    protected int getLayoutResId() {
        return DynamicR.getResId("microapp_m_plugin_bottom_toolbar", "layout");
    }

    public void setProgress(int progress) {
        // Converts a time to the seek bar scale with the stored duration; unlike postProgress it
        // neither updates the time labels nor posts.
        seekBar.setProgress(ProgressUtils.getPercent(progress, duration));
    }

    public void postProgress(int position, int duration) {
        // Posted to the seek bar row's queue, so labels and bar change on that view's thread after
        // the call returns.
        seekBarLayout.post(() -> updateProgress(duration, position));
    }

    public void setBottomPlayVisibility(boolean visibility) {
        Log.d(TAG, "setBottomPlayVisibility: " + visibility);
        UIUtils.setViewVisibility(playButton, visibility ? View.VISIBLE : View.GONE);
    }

    public void setPlayState(boolean playing, boolean ended) {
        // Flags are set before posting so the queued icon update reads the new state.
        this.ended = ended;
        this.playing = playing;
        if (playButton != null) {
            playButton.post(() -> updatePlayIcon());
        }
    }

    @Override
    protected int getViewId() {
        return DynamicR.getResId("microapp_m_video_bottom_layout", "id");
    }

    public void setProgressColor(int color) {
        // Only the progress layer of the LayerDrawable is tinted; SRC mode replaces its pixels
        // with the color.
        LayerDrawable progressDrawable = (LayerDrawable) seekBar.getProgressDrawable();
        final Drawable Drawable = progressDrawable
                .findDrawableByLayerId(android.R.id.progress);
        if (Drawable != null) {
            Drawable.setColorFilter(color, PorterDuff.Mode.SRC);
        }
    }

    public void setControlsEnabled(boolean enable) {

    }

    public void setFullScreen(boolean fullScreen) {
        Log.d(TAG, "setFullScreen: " + fullScreen);
        this.fullScreen = fullScreen;
        refreshLayout();
    }

    @Override
    public void onDestroy() {
        // Resets the bar, the time text and the icon to the idle play state.
        if (seekBar != null) {
            seekBar.setProgress(0);
            seekBar.setSecondaryProgress(0);
        }
        updateCurrentTime(0);
        setPlayState(false, false);
    }

    public void setDuration(int duration) {
        this.duration = duration;
        // Above 60*60*1000 the hours pattern is chosen: 3700000 gives "%d:%02d:%02d", while 90000
        // keeps "%02d:%02d".
        timeFormat = duration > 60 * 60 * 1000 ? "%d:%02d:%02d" : "%02d:%02d";
        if (durationView != null) {
            durationView.setText(ProgressUtils.formatTime(duration, timeFormat));
        }
        // Reformats the current time so it matches the newly chosen pattern.
        updateCurrentTime(position);
    }

    public void setFullScreenVisibility(boolean visibility) {
        Log.d(TAG, "setFullScreenVisibility: " + visibility);
    }

    public void setSecondaryProgress(int progress) {
        if (seekBar != null) {
            seekBar.setSecondaryProgress(progress);
        }
    }

    public void setNextVisible(boolean visible) {
        nextButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setPreviousVisible(boolean visible) {
        previousButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setSpeedControlVisibility(boolean visibility) {
        Log.d(TAG, "setSpeedControlVisibility: " + visibility);
    }

    public void setZoomOutVisible(boolean visible) {
        zoomOutButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        v.getId();
        // Ids come from DynamicR at runtime, so they are compared in an if chain; a switch needs
        // constant case labels. Play asks for the opposite of the current playing flag.
        if (v.getId() == DynamicR.getResId("microapp_m_video_bottom_play", "id")) {
            if (listener != null) {
                listener.onPlayPauseClick(!playing);
            }
        } else if (v.getId() == DynamicR.getResId("video_pre_iv", "id")) {
            if (listener != null) {
                listener.onPreviousClick();
            }
        } else if (v.getId() == DynamicR.getResId("video_next_iv", "id")) {
            if (listener != null) {
                listener.onNextClick();
            }
        } else if (v.getId() == DynamicR.getResId("video_zoom_out_play_iv", "id")) {
            if (listener != null) {
                listener.onZoomOutClick();
            }
        }
    }
}
