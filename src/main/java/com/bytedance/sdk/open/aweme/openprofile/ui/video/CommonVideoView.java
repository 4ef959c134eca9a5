/*
 * Wraps a BaseVideoController and the VideoRenderView it draws into, and gives an activity play,
 * seek, release and position queries. pauseVideo and resumeVideo pair up with activity pause and
 * resume. Pause records whether the controller was playing or preparing, and resume restarts
 * playback after a 100 ms delay only when that record calls for it. A resume that is still waiting
 * to run is cancelled by the next pause.
 */
package com.bytedance.sdk.open.aweme.openprofile.ui.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bytedance.sdk.open.aweme.openprofile.BaseVideoController;
import com.bytedance.sdk.open.aweme.openprofile.CardSettings;
import com.bytedance.sdk.open.aweme.openprofile.videoview.ui.VideoGestureSupportViewGroup;
import com.bytedance.sdk.open.aweme.openprofile.videoview.ui.VideoRenderView;

public class CommonVideoView extends RelativeLayout {

    private BaseVideoController controller;

    private boolean playingWhenPaused = false;//暂停了视频，onActivityPause 时判断用
    private boolean playingBeforeHide = false;//暂停时是否正在准备
    private Runnable pendingResume;//等待执行的恢复播放任务

    public CommonVideoView(Context context) {
        this(context, null, 0);
    }

    public CommonVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initController();
    }


    /**
     * The controller is an anonymous subclass bound to this view's context that returns null for
     * the gesture view, so no gesture handling is attached. Its render view is added to fill this
     * layout.
     */
    private void initController() {
        controller = new BaseVideoController(getContext()) {
            @Override
            public Context getContext() {
                return CommonVideoView.this.getContext();
            }

            @Override
            public VideoGestureSupportViewGroup getGestureView() {
                return null;
            }
        };
        VideoRenderView videoContainer = new VideoRenderView(getContext());
        controller.setVideoView(videoContainer);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(videoContainer, params);
    }

    public void setVideoModel(CardSettings item) {
        controller.play(item);
        controller.updateShowState(item);
    }

    public void seekTo(int percent) {
        controller.seek(percent);
    }

    public void pauseVideo() {
        // A pending resume means playback never restarted, so cancelling it is enough; the earlier
        // flags are kept for the next resume.
        if (pendingResume != null) {
            //还没开始恢复，那就移除
            removeCallbacks(pendingResume);
            pendingResume = null;
        } else {
            playingBeforeHide = controller.isPreparing();//有可能在准备...
            playingWhenPaused = controller.isPlaying();
            if (playingWhenPaused || playingBeforeHide) {
                controller.pause();
            }
        }
    }

    public void resumeVideo() {
        // A video that was playing when paused always resumes. One that was only preparing resumes
        // only if the controller loops; otherwise nothing is scheduled.
        if (playingWhenPaused || (playingBeforeHide && controller.isLooping())) {
            pendingResume = new Runnable() {
                @Override
                public void run() {
                    controller.startPlayback();
                    // Clearing the field lets a later pause record fresh state instead of only
                    // cancelling.
                    pendingResume = null;
                }
            };
            postDelayed(pendingResume, 100);
        }
    }

    public void release() {
        controller.release();
    }

    public BaseVideoController getController() {
        return controller;
    }

    public int getCurPosition() {
        return controller.getPosition();
    }

    public int getDuration() {
        return controller.getDuration();
    }
}
