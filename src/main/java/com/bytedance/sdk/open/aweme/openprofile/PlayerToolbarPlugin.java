/*
 * Turns player event codes into the look and state of the on-video controls: a center play button,
 * a top bar, a bottom toolbar, a thin progress bar and a speed panel, all placed in the gesture
 * view. onEvent updates shared flags (playing, pendingStart, buffering, inPlaybackSession,
 * fullScreen, barsVisible), then calls syncPlayState to set the play icons and setBarsVisible or
 * refreshBarState to set what is shown. The bars are built once, by initBars, when event 200
 * arrives; until then areBarsReady is false and setBarsVisible does nothing. While playing,
 * showing the bars queues a MSG_HIDE_BARS message 3000 ms later, which onMessage turns into hiding
 * them; gestures and seeks cancel the timer and then restart it. Taps on the controls go back to
 * the host as video actions (2007 play, 2008 pause, 1008–1011) or as dispatched events and
 * messages.
 */
package com.bytedance.sdk.open.aweme.openprofile;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.open.aweme.openprofile.videoview.ui.VideoGestureSupportViewGroup;

/**
 * 播放器ToolbarPlugin，负责播放按钮、进度条等逻辑
 */
public class PlayerToolbarPlugin extends BaseVideoPlugin
        implements CallbackHandler.MessageListener,
        VideoGestureSupportViewGroup.GestureListener {


    private static final String TAG = "video_ToolbarPlugin";
    /**
     * Message id used only for the auto-hide timer; onMessage reacts to no other id.
     */
    private static final int MSG_HIDE_BARS = 1001;
    /**
     * Delay in milliseconds before the bars hide on their own, 3000 being three seconds with no
     * input.
     */
    private static final int HIDE_DELAY_MS = 3000;

    /**
     * 真正中间播放按钮
     */
    private CenterPlayController centerPlayController;
    /**
     * 真正的top栏
     */
    private VideoTopToolbar topBar;
    /**
     * 真正的bottom栏
     */
    private BottomToolbarLayout bottomBar;
    /**
     * 真正的进度条
     */
    private BottomProgressLayout progressBar;

    /**
     * 倍速面板
     */
    private SpeedPanelView speedPanel;

    /**
     * 播放器组件显示状态
     */
    private CardSettings showState;
    /**
     * 是否在播放中
     */
    private boolean inPlaybackSession = false;

    /**
     * 临时变量，记录播放状态
     */
    private Boolean savedPlayState = null;

    /**
     * Handler whose queued messages come back to this plugin's onMessage; it holds the pending
     * auto-hide message.
     */
    private final CallbackHandler barHandler = new CallbackHandler(this);
    /**
     * 栏位展示状态
     */
    private boolean barsVisible = false;
    /**
     * 播放状态，目前是为了切换播放按钮状态
     */
    private boolean playing = false;
    /**
     * 是否等待播放，用于调整播放按钮状态
     */
    private boolean pendingStart = false;
    /**
     * 是否处于buffering状态
     */
    private boolean buffering = false;
    /**
     * 是否处于全屏模式下
     */
    private boolean fullScreen = false;

    /**
     * bars展示状态设置
     *
     * @param show 是否展示
     */
    private void setBarsVisible(boolean show) {
        // Before initBars has created all four bars, the call is dropped and barsVisible stays as
        // it was.
        if (!areBarsReady()) return;
        // While buffering, requests to show are ignored but requests to hide still pass; events
        // 108 and 113 clear the buffering flag.
        if (buffering && show) {
            return;
        }
        barsVisible = show;
        // Cancel first so a hide queued by an earlier show cannot fire right after this change; a
        // new timer is queued only when the bars end up shown.
        cancelAutoHide();
        refreshBarState();
        if (barsVisible) {
            scheduleAutoHide();
        }
    }

    /**
     * 计划3秒无用户操作后自动隐藏
     */
    private void scheduleAutoHide() {
        // Auto-hide only runs while playing; when paused the bars stay until the user taps or an
        // event hides them.
        if (playing) {
            if (null != barHandler) {
                // Removing before sending keeps a single pending hide, so each call restarts the
                // three-second count from now.
                barHandler.removeMessages(MSG_HIDE_BARS);
                Message msg = barHandler.obtainMessage(MSG_HIDE_BARS);
                barHandler.sendMessageDelayed(msg, HIDE_DELAY_MS);
            }
        } else {
            cancelAutoHide();
        }
    }

    /**
     * 取消3秒无操作后自动隐藏逻辑
     */
    private void cancelAutoHide() {
        if (null != barHandler) {
            barHandler.removeMessages(MSG_HIDE_BARS);
        }
    }

    /**
     * 判断Bar是否初始化完成
     */
    private boolean areBarsReady() {
        // The speed panel is not part of this check, so the bars can count as ready without it.
        return topBar != null && centerPlayController != null
                && bottomBar != null && progressBar != null;
    }

    /**
     * 刷新Bar展示状态
     */
    private void refreshBarState() {
        // The update is posted to the view's message queue, so it runs after the current work on
        // the UI thread; with no gesture view (container not yet attached) nothing is refreshed.
        View view = getGestureView();
        if (null == view) return;
        view.post(new Runnable() {
            @Override
            public void run() {
                // Checked again inside the runnable because the bars are read when it runs, not
                // when it was posted.
                if (topBar == null || centerPlayController == null
                        || bottomBar == null || progressBar == null) {
                    Log.w(TAG, "some of bar is null");
                    return;
                }
                // Top bar, center button and bottom bar need all three: bars on, speed panel
                // closed and full screen; for example barsVisible true with fullScreen false gives
                // false.
                boolean isControllerShouldShow = barsVisible && !speedPanel.isShowing() && fullScreen;
                // With no showState yet, the per-button settings below are left as they were and
                // only the visibility rules apply.
                if (null != showState) {
                    //上半屏的按钮展示规则
                    isControllerShouldShow = isControllerShouldShow && showState.enabled;
                    //组件不可用时关闭倍速面板
                    if (speedPanel.isShowing() && !showState.enabled) {
                        speedPanel.dismiss();
                    }
                    //中间播放暂停按钮是否能展示
                    boolean showCenterPlayBtn = showState.isCenterPosition();
                    //下半屏进度条上方播放暂停按钮是否能展示
                    boolean showBottomPlayBtn = showState.isBottomPosition();
                    //下半屏全屏按钮是否能展示
                    boolean showFullScreenBtn = showState.isVideoShown();
                    //下半屏静音按钮模式
                    boolean showMuteBtn = showState.isFollowShown();
                    //下半屏倍速按钮是否能展示
                    boolean showSpeedControlBtn = showState.isCollapseShown();

                    Log.i(TAG, "updateBarShowState" +
                            "showCenterPlayBtn= " + showCenterPlayBtn +
                            "showBottomPlayBtn= " + showBottomPlayBtn +
                            "showFullScreenBtn= " + showFullScreenBtn +
                            "showMuteBtn= " + showMuteBtn +
                            "showSpeedControlBtn= " + showSpeedControlBtn);

                    // Each CardSettings flag picks one control: center button, bottom play button,
                    // full-screen, mute mode (with loop), speed, previous, next and zoom-out.
                    centerPlayController.setPlayButtonEnabled(showCenterPlayBtn);
                    bottomBar.setBottomPlayVisibility(showBottomPlayBtn);
                    bottomBar.setFullScreenVisibility(showFullScreenBtn);
                    bottomBar.setMuteState(showMuteBtn, showState.loop);
                    bottomBar.setSpeedControlVisibility(showSpeedControlBtn);
                    bottomBar.setPreviousVisible(showState.isGameShown());
                    bottomBar.setNextVisible(showState.isStatsShown());
                    bottomBar.setZoomOutVisible(showState.isTagsShown());
                }

                // top栏展示
                topBar.setVisible(isControllerShouldShow
                        && topBar.isAllowed());

                boolean buttonsVisible = isControllerShouldShow;
                //中间播放暂停按钮展示
                centerPlayController.setVisible(inPlaybackSession
                        && buttonsVisible);
                //底部控制按钮展示
                bottomBar.setVisible(inPlaybackSession && buttonsVisible && !isInterceptEnabled());
                // 底部进度条展示逻辑，当开始播放且未拖动且没有遮挡的时候展示
                progressBar.setVisible(inPlaybackSession &&
                        !bottomBar.isSeeking()/*拖动进度条时隐藏*/
                        && (null == showState || showState.enabled)
                        && !speedPanel.isShowing());
            }
        });
    }

    /**
     * 同步播放状态到播放按钮
     */
    private void syncPlayState() {
        // pendingStart goes along with playing so each button can show the waiting-to-start state
        // as well as play or pause.
        if (null != centerPlayController) {
            centerPlayController.setPlayState(playing, pendingStart);
        }
        if (null != bottomBar) {
            bottomBar.setPlayState(playing, pendingStart);
        }
    }


    @Override
    public void onMessage(Message message) {
        // Only the auto-hide message is handled; it hides the bars through the same path as any
        // other hide.
        if (message.what == MSG_HIDE_BARS) {
            setBarsVisible(false);
        }
    }

    @Override
    public void onDoubleTap() {

    }

    @Override
    public void onGestureEnd(MotionEvent e) {
        // savedPlayState is set only by a direction-1 scroll or by onSeekStart; null means the
        // center button was not hidden during this gesture.
        if (null != savedPlayState) {
            centerPlayController.setVisible(savedPlayState);
        }
        // Restarts the three-second timer after the gesture; when not playing this only cancels
        // it.
        scheduleAutoHide();
    }

    @Override
    public void onGestureScroll(Integer direction, MotionEvent e1, MotionEvent e2) {
        // A scroll first closes an open speed panel, and only when none is open can it hide the
        // center button.
        if (null != speedPanel && speedPanel.isShowing()) {
            speedPanel.dismiss();
        } else if (null != direction && 1 == direction) {
            //方向为1时隐藏中间按钮
            if (null != showState && showState.showLabel) {
                // Records what centerPlayController.isVisible() returned before hiding the button.
                // onGestureEnd passes this value back to setVisible.
                savedPlayState = centerPlayController.isVisible();
                centerPlayController.setVisible(false);
            }
        }
    }

    @Override
    public int getPriority() {
        return 201;
    }

    @Override
    public void onGestureStart() {
        // Starting a gesture clears the saved button state and stops auto-hide so the bars don't
        // vanish mid-gesture.
        savedPlayState = null;
        cancelAutoHide();
    }

    @Override
    public boolean onEvent(PlayerEvent event) {
        // A null event skips all handling but still reaches super.onEvent.
        if (null != event) {
            Log.d(TAG, "handleVideoEvent " + event.getCode());
            Bundle data = event.getData();
            switch (event.getCode()) {
                // Buffering started (VideoViewPlugin sends 100 for player state 2): hide the bars
                // and block showing until buffering ends.
                case 100:
                    buffering = true;
                    setBarsVisible(false);
                    break;
                // Resets every control and marks playback stopped, with the bars hidden.
                case 101:
                    setBarsVisible(false);
                    if (centerPlayController != null) centerPlayController.reset();
                    if (bottomBar != null) bottomBar.onDestroy();
                    if (progressBar != null) progressBar.onDestroy();
                    playing = false;
                    break;
                // Sent by VideoViewPlugin for player state 7 when no resume is pending; bars show
                // without a timer because playing is false, and progress is set full: duration
                // 60000 gives 60000 of 60000 (a bundle without "duration" gives 0 of 0).
                case 102: {
                    playing = false;
                    pendingStart = true;
                    cancelAutoHide();
                    setBarsVisible(true);
                    syncPlayState();
                    int duration = 0;
                    if (null != event.getData()) {
                        duration = event.getData().getInt("duration");
                    }
                    if (null != bottomBar) {
                        bottomBar.postProgress(duration, duration);
                    }
                    if (null != progressBar) {
                        progressBar.setProgress(duration, duration);
                    }
                    break;
                }
                // Playback started (player state 4): the session begins and the bars are hidden;
                // refreshBarState posts its update, while setBarsVisible posts another after it.
                case 103:
                    inPlaybackSession = true;
                    playing = true;
                    pendingStart = false;
                    syncPlayState();
                    refreshBarState();
                    setBarsVisible(false);
                    break;
                // Paused (player state 5); the auto-hide timer is cancelled so shown bars stay up.
                case 104:
                    playing = false;
                    pendingStart = false;
                    syncPlayState();
                    // When the pause follows a float-window return, the bars are forced on by
                    // setting barsVisible directly, which skips the buffering check in
                    // setBarsVisible.
                    if (data != null && data.getBoolean("is_from_float_window", false)) {
                        inPlaybackSession = true;
                        barsVisible = true;
                        refreshBarState();
                    }
                    cancelAutoHide();
                    break;
                // Hides only the center button; other bars are left as they are.
                case 105:
                    if (centerPlayController != null)
                        centerPlayController.setVisible(false);
                    break;
                // Buffered progress; this case expects a bundle holding "percent".
                case 106:
                    //缓冲进度
                    if (bottomBar != null) bottomBar.setSecondaryProgress(data.getInt("percent"));
                    if (progressBar != null) progressBar.setSecondaryProgress(data.getInt("percent"));
                    break;
                // Shows the center button unless the speed panel is open.
                case 107:
                    if (centerPlayController != null)
                        centerPlayController.setVisible(!speedPanel.isShowing());
                    break;
                // Buffering ended (player state 3): unblocks showing, passes the duration to the
                // bottom bar and shows the bars.
                case 108: {
                    buffering = false;
                    int duration = 0;
                    if (null != event.getData()) {
                        duration = event.getData().getInt("duration");
                    }
                    if (bottomBar != null) bottomBar.setDuration(duration);
                    setBarsVisible(true);
                    break;
                }
                // Playback progress; the bundle must hold "position" and "duration" for both bars.
                case 111:
                    //处理进度变化
                    if (bottomBar != null) {
                        bottomBar.postProgress(data.getInt("position"), data.getInt("duration"));
                    }
                    if (progressBar != null) {
                        progressBar.setProgress(data.getInt("position"), data.getInt("duration"));
                    }
                    break;
                // Player state 6: resets the controls and shows the bars; playing is false so no
                // hide timer is queued.
                case 113:
                    if (centerPlayController != null) centerPlayController.reset();
                    if (bottomBar != null) bottomBar.onDestroy();
                    if (progressBar != null) progressBar.onDestroy();
                    buffering = false;
                    playing = false;
                    setBarsVisible(true);
                    break;
                // Only positions whose seekFrom is "seekGesture" move the bars here; the "seekBar"
                // events from onSeeking below are ignored by this case.
                case 116:
                    //手势拖动进度
                    if (data.containsKey("position")) {
                        final String seekFrom = data.getString("seekFrom", null);
                        if ("seekGesture".equals(seekFrom)) {
                            int position = data.getInt("position");
                            bottomBar.setProgress(position);
                            progressBar.postProgress(position);
                        }
                    }
                    break;
                // Speed change: the panel is updated only when its speed differs, then its label
                // goes to the bottom bar and the bars are shown.
                case 120: {
                    //倍速变化
                    float speed = data.getFloat("speed", 1.0f);
                    if (speedPanel.getSpeed() != speed) {
                        speedPanel.setSpeed(speed);
                    }
                    bottomBar.setTitle(speedPanel.getLabel());
                    inPlaybackSession = true;
                    setBarsVisible(true);
                    break;
                }
                // VideoViewPlugin.attachTo sends 200; the first time it builds the bars and
                // returns true without calling super.onEvent, and later 200 events go on to super.
                case 200:
                    if (!areBarsReady()) {
                        //初始化各个栏
                        initBars();
                        return true;
                    }
                    break;
                // Full-screen change: the top bar is allowed only in full screen, the speed panel
                // is closed, and the bars are shown on entering and hidden on leaving.
                case 202:
                    //全屏状态变化
                    fullScreen = data.getBoolean("fullscreen");
                    if (topBar != null) {
                        topBar.setAllowed(fullScreen);
                        topBar.setVisible(fullScreen);
                    }
                    if (centerPlayController != null) {
                        centerPlayController.setFullScreen(fullScreen);
                    }
                    if (bottomBar != null) {
                        bottomBar.setFullScreen(fullScreen);
                    }
                    if (null != speedPanel) {
                        speedPanel.dismiss();
                    }
                    setBarsVisible(fullScreen);
                    break;
                // New display settings arrive as a serializable CardSettings under "showState" and
                // are applied at once.
                case 203:
                    showState = (CardSettings) data.getSerializable("showState");
                    refreshBarState();
                    break;
                // Session ended: controls reset and bars hidden; inPlaybackSession false keeps
                // center and bottom controls hidden until a new session starts.
                case 204:
                    inPlaybackSession = false;
                    pendingStart = false;
                    if (centerPlayController != null) centerPlayController.reset();
                    if (bottomBar != null) bottomBar.onDestroy();
                    if (progressBar != null) progressBar.onDestroy();
                    setBarsVisible(false);
                    break;
                case 205:
                    inPlaybackSession = true;
                    setBarsVisible(true);
                    break;
                // Paused state with bars forced on and no auto-hide timer.
                case 401:
                    playing = false;
                    inPlaybackSession = true;
                    barsVisible = true;
                    syncPlayState();
                    refreshBarState();
                    cancelAutoHide();
                    break;
                // Sent by VideoViewPlugin for player state 7 when a resume after seek or a resize
                // is pending; unlike 102 it also marks the session active and sets barsVisible
                // directly.
                case 402: {
                    playing = false;
                    inPlaybackSession = true;
                    barsVisible = true;
                    pendingStart = true;
                    //显示播放按钮
                    syncPlayState();
                    refreshBarState();
                    cancelAutoHide();
                    int duration = 0;
                    if (null != event.getData()) {
                        duration = event.getData().getInt("duration");
                    }
                    if (null != bottomBar) {
                        bottomBar.postProgress(duration, duration);
                    }
                    if (null != progressBar) {
                        progressBar.setProgress(duration, duration);
                    }
                    break;
                }
                default:
                    break;
            }
        }
        // Every event except the first 200 also reaches the base plugin.
        return super.onEvent(event);
    }

    /**
     * Registers this plugin for gestures, makes a tap toggle the bars, and creates each control
     * only if it is still null, so a second call reuses existing ones.
     */
    protected void initBars() {
        getGestureView().listeners.add(this);
        getGestureView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap closes an open speed panel instead of toggling the bars.
                if (null != speedPanel && speedPanel.isShowing()) {
                    speedPanel.dismiss();
                } else {
                    setBarsVisible(!barsVisible);
                }
            }
        });
        if (centerPlayController == null) {
            centerPlayController = new CenterPlayController();
            centerPlayController.attachTo(getContext(), getGestureView());
            centerPlayController.setListener(new CenterPlayController.CenterPlayListener() {
                @Override
                public void onCenterPlayOrPauseClick(boolean play) {
                    //如果play为true表示点击后播放，则需要发送播放事件给视频底层
                    Log.i(TAG, "onCenterPlayOrPauseBtnClick, " + play);
                    // 2007 makes VideoViewPlugin call startPlayback, and 2008 makes it call pause.
                    if (play) {
                        getHost().onVideoAction(2007);
                    } else {
                        //暂停
                        getHost().onVideoAction(2008);
                    }
                }
            });
        }

        if (topBar == null) {
            topBar = new VideoTopToolbar();
            topBar.attachTo(getContext(), getGestureView());
            topBar.setCloseListener(new VideoTopToolbar.OnCloseListener() {
                @Override
                public void onClose() {
                    //上屏全屏返回
                    Log.i(TAG, "onTopFullScreenBackClick");
                    if (null != getHost()) {
                        // Action 1008 makes VideoViewPlugin call stateListener.onError.
                        getHost().onVideoAction(1008);
                    }
                }
            });
        }

        if (bottomBar == null) {
            bottomBar = new BottomToolbarLayout();
            bottomBar.attachTo(getContext(), getGestureView());
            bottomBar.setListener(new BottomToolbarLayout.ToolbarListener() {
                @Override
                public void onZoomOutClick() {
                    // Actions 1009, 1011 and 1010 make VideoViewPlugin call
                    // stateListener.onComplete, onPlay and onStop.
                    getHost().onVideoAction(1009);
                }

                @Override
                public void onNextClick() {
                    getHost().onVideoAction(1011);
                }

                @Override
                public void onPreviousClick() {
                    getHost().onVideoAction(1010);
                }

                @Override
                public void onSeekStart() {
                    //手指移动或seekBar拖动事件
                    cancelAutoHide();
                    // Action 2010 makes VideoViewPlugin remove its progress messages, so timed
                    // updates don't move the bar during the drag.
                    if (null != getHost())
                        getHost().onVideoAction(2010);
                    // A drag ends the waiting-to-start state so the play buttons switch away from
                    // it.
                    if (pendingStart) {
                        pendingStart = false;
                        syncPlayState();
                    }
                    // Saved so onSeekEnd can restore the center button once the drag ends.
                    savedPlayState = centerPlayController.isVisible();
                    centerPlayController.setVisible(false);
                }

                @Override
                public void onSeeking(int progress) {
                    Bundle data = new Bundle();
                    data.putInt("position", progress);
                    data.putString("seekFrom", "seekBar");
                    // Event 116 with seekFrom "seekBar", which the 116 case in onEvent skips.
                    getHost().dispatchEvent(new DefaultPlayerEvent(116, data));
                }

                @Override
                public void onSeekEnd(int progress, int max) {
                    if (null != savedPlayState) {
                        centerPlayController.setVisible(savedPlayState);
                    }
                    if (getHost() != null)
                        getHost().dispatchEvent(new DefaultPlayerEvent(117));
                    scheduleAutoHide();
                }

                @Override
                public void onSeekComplete(int position, boolean isOutOfBuffer) {
                    if (getHost() != null) {
                        Log.d(TAG, "seekTo, seekPos: " + position + " isOutofBuffer: " + isOutOfBuffer);
                        // Message 2009 makes VideoViewPlugin seek to the position when it is zero
                        // or more.
                        getHost().dispatchMessage(new SimplePluginMessage(2009, Integer.valueOf(position)));
                    }
                }

                @Override
                public void onPlayPauseClick(boolean isPlay) {
                    //如果isPlay为true表示点击后播放，则需要发送播放事件给视频底层
                    Log.i(TAG, "onBottomPlayOrPauseClick, curIsPlaying" + playing + ", isPlay: " + isPlay);
                    if (isPlay) {
                        //播放
                        getHost().onVideoAction(2007);
                    } else {
                        //暂停
                        getHost().onVideoAction(2008);
                    }
                }

                @Override
                public boolean onSeekBarTouch(View v, MotionEvent event) {
                    if (null != event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                // Stops the gesture view's parents from taking the drag while the
                                // finger is on the seek bar; returning false lets the seek bar
                                // handle the touch.
                                getGestureView().requestDisallowInterceptTouchEvent(true);
                                break;
                            case MotionEvent.ACTION_CANCEL:
                            case MotionEvent.ACTION_UP:
                                getGestureView().requestDisallowInterceptTouchEvent(false);
                                break;
                        }
                    }
                    return false;
                }

                @Override
                public void onSpeedClick() {
                    if (null != getHost()) {
                        Log.i(TAG, "onFullScreenClick, oldFullScreenState: " + fullScreen);

                    }
                }
            });
        }

        if (progressBar == null) {
            progressBar = new BottomProgressLayout();
            progressBar.attachTo(getContext(), getGestureView());
        }


        if (speedPanel == null) {
            speedPanel = new SpeedPanelView(getContext());
            speedPanel.setOnDismissListener(new SpeedPanelView.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Closing the panel shows the bars again, still subject to the buffering
                    // check.
                    setBarsVisible(true);
                }
            });
            speedPanel.setOnSpeedSelectListener(new SpeedPanelView.OnSpeedSelectListener() {
                @Override
                public void onSpeedSelected(float speed) {
                    Log.i(TAG, "onSpeedSelect, speed: " + speed);
                    if (null != getHost()) {
                        // The chosen speed goes to the host as message 2015.
                        getHost().dispatchMessage(new SimplePluginMessage(2015, Float.valueOf(speed)));
                    }
                }
            });
            speedPanel.setSpeed(1.0f);
            // The panel fills the gesture view.
            getGestureView().addView(speedPanel, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        // Bars are shown once built; a hide timer is queued only if already playing.
        setBarsVisible(true);
    }

}
