/*
 * Drives one Android MediaPlayer for a card video and keeps its state, the render surface and the
 * listeners in step. play, showVideo and reload all go through setupVideo, which rebuilds the
 * player only when needsReload asks for it and then prepares it asynchronously; onPrepared may
 * start playback at once. Playback needs a surface: startPlayback queues doPlay until
 * onSurfaceReady attaches one, and runPendingActions then drains the queue. Every state change
 * goes through setPlayState, which notifies the subclass hook and both listeners, while a
 * handler-driven loop publishes position and duration every 250 ms during playback.
 */
package com.bytedance.sdk.open.aweme.openprofile;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.View;

import com.bytedance.sdk.open.aweme.openprofile.api.VideoStateListener;
import com.bytedance.sdk.open.aweme.openprofile.videoview.VideoConstant;
import com.bytedance.sdk.open.aweme.openprofile.videoview.VideoConstant.PlayState;
import com.bytedance.sdk.open.aweme.openprofile.videoview.ui.VideoRenderView;
import com.bytedance.sdk.open.aweme.utils.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseVideoController extends PluginManager implements CallbackHandler.MessageListener, VideoRenderView.VideoViewCallback {
    /**
     * Handler message id for the progress loop; updateProgress re-posts it every
     * PROGRESS_INTERVAL_MS while playing, which gives about four progress events per second.
     */
    private static final int MSG_UPDATE_PROGRESS = 101;
    private static final int PROGRESS_INTERVAL_MS = 250;
    private static final String TAG = "VideoController";
    /**
     * Kept across player rebuilds: setupVideo applies it to each new MediaPlayer, as volume 0.0
     * when true and 1.0 otherwise.
     */
    private boolean muted;
    protected FloatWindowController callback;
    protected VideoRenderView coreVideoView;
    public CardSettings videoConfig;
    public MediaPlayer mediaPlayer;
    protected final Context context;
    /**
     * Given this controller as its listener, so posted MSG_UPDATE_PROGRESS messages reach
     * onMessage.
     */
    protected CallbackHandler handler = new CallbackHandler(this);
    protected AtomicBoolean resumeAfterSeek = new AtomicBoolean(false);
    /**
     * Guards runPendingActions against re-entry: a nested call made while the queue is running
     * returns without doing anything.
     */
    private boolean runningPending;
    protected boolean shouldResize;
    protected PlaybackListener stateListener = null;
    protected VideoStateListener videoStateListener = null;
    /**
     * Milliseconds, read from the player in onPrepared and refreshed by updateProgress; seek and
     * syncPosition compare the current position against it to detect the end of the video.
     */
    private int duration;
    /**
     * Only setPlayState writes this, so the listeners hear of every change. Several checks rely on
     * the PlayState constants being ordered; for example, isPlayable treats anything below
     * STATE_PREPARED as not ready.
     */
    private int playState = PlayState.STATE_IDLE;
    /**
     * Created on first use by queueAction. It holds work that waits for a surface and is emptied
     * by runPendingActions, pause and release.
     */
    private ArrayList<Runnable> pendingActions;
    private int position;
    private Surface surface;
    /**
     * True once the current surface has been handed to the player; onSurfaceDestroyed clears it
     * together with surfaceReady and surface.
     */
    private boolean surfaceBound;
    private boolean surfaceReady;
    private int videoHeight;
    private int videoWidth;

    public BaseVideoController(Context context) {
        this.context = context;
    }

    /**
     * Loads cardConfig and then applies its one-shot flags. A null config or cardId is ignored,
     * and a debug config tears the player down and ends in STATE_ERROR. Otherwise the player is
     * rebuilt only when needsReload says so, so repeated calls with the same source keep the
     * running player.
     */
    private void setupVideo(CardSettings cardConfig, boolean forceReset) {
        if (cardConfig == null || cardConfig.cardId == null) {
            LogUtils.w(TAG, "video path is null");
            return;
        }
        // Must run before videoConfig is replaced, because needsReload compares the new settings
        // with the ones currently loaded.
        boolean mediaNeedReset = needsReload(cardConfig);
        videoConfig = cardConfig;
        if (cardConfig.debug) {
            // The player is released and the field is cleared, so every predicate that needs a
            // player reports false while the error events are dispatched.
            resetPlayer();
            this.mediaPlayer = null;
            dispatchEvent(new DefaultPlayerEvent(101));
            setPlayState(PlayState.STATE_ERROR);
            dispatchEvent(new DefaultPlayerEvent(205));
            Bundle bundle = new Bundle();
            bundle.putBoolean("showCustomErrMsg", true);
            bundle.putString(" customErrMsg", cardConfig.subtitleText);
            dispatchEvent(new DefaultPlayerEvent(110, bundle));
            return;
        }
        if (mediaNeedReset) {
            try {
                resetPlayer();
                this.mediaPlayer = new MediaPlayer();
                // The stored mute flag is applied before any data is loaded, so a muted controller
                // gets a silent player from the start.
                float vol = this.muted ? 0.0f : 1.0f;
                this.mediaPlayer.setVolume(vol, vol);
                this.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        LogUtils.d(BaseVideoController.TAG, "onPrepared");
                        BaseVideoController.this.setPlayState(PlayState.STATE_PREPARED);
                        BaseVideoController baseVideoController = BaseVideoController.this;
                        // With showHeader set, the video starts as soon as it is prepared;
                        // otherwise it stays in STATE_PREPARED until startPlayback or doPlay runs.
                        if (baseVideoController.videoConfig.showHeader) {
                            baseVideoController.startPlayback();
                        }
                        // Duration is read only after preparation, so before this point
                        // getDuration returns whatever value it held earlier.
                        BaseVideoController.this.duration = BaseVideoController.this.mediaPlayer.getDuration();
                    }
                });
                // Caches the new size and pushes it to the render view and to the size callback,
                // each only when one is set. setupVideo reuses the cached size when showBadge asks
                // for a resize.
                this.mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
                        BaseVideoController.this.videoHeight = mediaPlayer.getVideoHeight();
                        BaseVideoController.this.videoWidth = mediaPlayer.getVideoWidth();
                        VideoRenderView videoRenderView = BaseVideoController.this.coreVideoView;
                        if (videoRenderView != null) {
                            videoRenderView.setVideoSize(BaseVideoController.this.videoWidth, BaseVideoController.this.videoHeight);
                        }
                        FloatWindowController floatWindowController = BaseVideoController.this.callback;
                        if (floatWindowController != null) {
                            floatWindowController.setVideoSize(BaseVideoController.this.videoWidth, BaseVideoController.this.videoHeight);
                        }
                    }
                });
                this.mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                        BaseVideoController.this.setPlayState(PlayState.STATE_ERROR);
                        LogUtils.w(BaseVideoController.TAG, "error: what=" + what + " extra=" + extra);
                        // Returning true marks the error as handled, so MediaPlayer does not go on
                        // to call the completion listener and the state stays STATE_ERROR.
                        return true;
                    }
                });
                this.mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
                        LogUtils.d(BaseVideoController.TAG, "onBufferingUpdate: percent=" + percent);
                    }
                });
                this.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        LogUtils.d(BaseVideoController.TAG, "seek completion");
                        // In this state isReplaying is true, and updateProgress reports the
                        // position as the full duration.
                        BaseVideoController.this.setPlayState(PlayState.STATE_COMPLETED);
                    }
                });
                this.mediaPlayer.setOnInfoListener(
                        (mediaPlayer, what, extra) -> {
                            return BaseVideoController.this.onInfo(mediaPlayer, what, extra);
                        });
                this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // A non-null but empty cardId passes the first check, so the new player is left
                // with its listeners set but no data source, in STATE_ERROR.
                if (TextUtils.isEmpty(cardConfig.cardId)) {
                    setPlayState(PlayState.STATE_ERROR);
                    return;
                }
                this.mediaPlayer.setDataSource(this.context, Uri.parse(cardConfig.cardId));
                setPlayState(PlayState.STATE_INITLIZED);
                // A surface that is already available is attached before prepareAsync; if there is
                // none, onSurfaceReady attaches one later.
                Surface currentSurface = this.surface;
                if (currentSurface != null) {
                    this.mediaPlayer.setSurface(currentSurface);
                }
                // prepareAsync returns at once: the state moves to STATE_PREPARING here and to
                // STATE_PREPARED when onPrepared fires.
                this.mediaPlayer.prepareAsync();
                setPlayState(PlayState.STATE_PREPARING);
            } catch (Exception e) {
                // Any failure while building or loading the player, such as setDataSource
                // rejecting the URI, leaves the controller in STATE_ERROR.
                e.printStackTrace();
                setPlayState(PlayState.STATE_ERROR);
            }
        }
        // showBadge is one-shot: it is honoured only while a player exists and is cleared on
        // videoConfig right after the cached size is reapplied. A video view must be set for this
        // branch.
        this.shouldResize = isResizeNeeded(cardConfig);
        if (this.shouldResize) {
            this.coreVideoView.setVideoSize(this.videoWidth, this.videoHeight);
            this.videoConfig.showBadge = false;
            if (this.playState != PlayState.STATE_PLAYING) {
                // When not playing, this kicks the loop once: updateProgress publishes a single
                // event and re-posts only if playback is running.
                scheduleProgressUpdate();
            }
            syncPosition();
            onVideoStateChange(this.playState);
        }
        // showTop is one-shot as well. For a paused or completed video it re-syncs the frame,
        // re-announces the state and locks the size callback, which then must be set.
        if (needsReplay(cardConfig)) {
            this.videoConfig.showTop = false;
            int i = this.playState;
            if (i == PlayState.STATE_PAUSED || i == PlayState.STATE_COMPLETED) {
                syncPosition();
                onVideoStateChange(this.playState);
                this.callback.setLocked(true);
            }
        }
        // Looping follows showAvatar on every call, even when the player was kept, so isLooping
        // and the player agree.
        MediaPlayer player = this.mediaPlayer;
        if (player != null) {
            player.setLooping(this.videoConfig.showAvatar);
        }
    }

    /**
     * Hides the black overlay that resetPlayer shows once the first video frame renders; returning
     * false reports the info event as not handled.
     */
    private boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            VideoRenderView videoRenderView = this.coreVideoView;
            if (videoRenderView != null) {
                videoRenderView.setBlackForegroundOverlayVisibility(false);
            }
        }
        return false;
    }

    private boolean isResizeNeeded(CardSettings cardSettings) {
        if (this.videoConfig == null || this.mediaPlayer == null || !cardSettings.showBadge) {
            return false;
        }
        return true;
    }

    private boolean needsReplay(CardSettings cardSettings) {
        if (this.videoConfig == null || this.mediaPlayer == null || !cardSettings.showTop) {
            return false;
        }
        return true;
    }

    // The player is rebuilt unless the same source is loaded and still usable.
    private boolean needsReload(CardSettings cardSettings) {
        CardSettings currentSettings = this.videoConfig;
        if (currentSettings != null && this.mediaPlayer != null) {
            // Example: the same cardId with showShare false keeps the player unless it is in
            // STATE_ERROR or STATE_END. The same cardId with showShare true falls through, clears
            // showShare on the incoming settings and forces one rebuild, so the next identical
            // call keeps the player.
            if (TextUtils.equals(cardSettings.cardId, currentSettings.cardId) && !cardSettings.showShare) {
                int i = this.playState;
                return i == PlayState.STATE_ERROR || i == PlayState.STATE_END;
            }
            cardSettings.showShare = false;
        }
        return true;
    }

    /**
     * Creates the queue lazily; actions run in insertion order, and duplicates are kept.
     */
    private void queueAction(Runnable action) {
        if (this.pendingActions == null) {
            this.pendingActions = new ArrayList<>();
        }
        this.pendingActions.add(action);
    }

    /**
     * The player field is not nulled here; callers either replace it right away or clear it
     * themselves.
     */
    private void resetPlayer() {
        MediaPlayer player = this.mediaPlayer;
        if (player != null) {
            try {
                // reset runs before release; a failure in either one is only logged, and the
                // overlay is still shown.
                player.reset();
                this.mediaPlayer.release();
            } catch (Exception e) {
                LogUtils.w(TAG, "resetPlayer fail");
            }
            VideoRenderView videoRenderView = this.coreVideoView;
            if (videoRenderView != null) {
                // Covers the view in black until onInfo reports that a player has rendered a
                // frame.
                videoRenderView.setBlackForegroundOverlayVisibility(true);
            }
        }
    }

    private void clearPendingActions() {
        ArrayList<Runnable> actions = this.pendingActions;
        if (actions != null && !actions.isEmpty()) {
            this.pendingActions.clear();
        }
    }

    private void seekTo(int msec) {
        // API 26 added the mode argument; SEEK_CLOSEST lands on the frame nearest to msec and is
        // not limited to sync frames. Older devices use the default seek. The player must be
        // non-null.
        if (Build.VERSION.SDK_INT >= 26) {
            this.mediaPlayer.seekTo(msec, MediaPlayer.SEEK_CLOSEST);
        } else {
            this.mediaPlayer.seekTo(msec);
        }
    }

    /**
     * Always records the new state but notifies only on an actual change, in a fixed order:
     * onVideoStateChange, then stateListener, then videoStateListener. Setting STATE_PLAYING twice
     * therefore reports it once.
     */
    private void setPlayState(int videoPlayState) {
        boolean changed = this.playState != videoPlayState;
        this.playState = videoPlayState;
        if (changed) {
            onVideoStateChange(videoPlayState);
            if (this.stateListener != null) {
                this.stateListener.onPlayStateChange(videoPlayState);
            }
            if (this.videoStateListener != null) {
                this.videoStateListener.onVideoState(videoPlayState);
            }
        }
    }

    private void runPendingActions() {
        if (!this.runningPending) {
            ArrayList<Runnable> actions = this.pendingActions;
            if (actions != null && !actions.isEmpty()) {
                this.runningPending = true;
                // Iterates over a copy, so an action that queues more work does not break the loop
                // with a ConcurrentModificationException.
                Iterator it = new ArrayList(this.pendingActions).iterator();
                while (it.hasNext()) {
                    ((Runnable) it.next()).run();
                }
                this.pendingActions.clear();
                this.runningPending = false;
            }
        }
    }

    /**
     * Re-seeks only a paused player that is not sitting at the end, to its own position. This also
     * triggers any seek-complete listener that seek() left on the player.
     */
    private void syncPosition() {
        if (this.playState == PlayState.STATE_PAUSED && this.mediaPlayer != null && this.mediaPlayer.getCurrentPosition() != this.duration) {
            seekTo(this.mediaPlayer.getCurrentPosition());
        }
    }

    private void setOverlayVisible(boolean visible) {
        if (getVideoView() != null) {
            getVideoView().setPictureVisible(visible);
        }
    }

    /**
     * One step of the progress loop: it reads position and duration from a playable player,
     * publishes them, and re-posts itself after PROGRESS_INTERVAL_MS only while playing. An
     * exception from the player is logged and ends the loop.
     */
    private void updateProgress() {
        try {
            if (this.mediaPlayer != null && isPlayable()) {
                int currentPosition = this.mediaPlayer.getCurrentPosition();
                int totalDuration = this.mediaPlayer.getDuration();
                // In STATE_COMPLETED the position is reported as the full duration, for example
                // 10000 for a 10 s clip, whatever the player returns.
                if (isReplaying()) {
                    this.position = totalDuration;
                } else {
                    this.position = currentPosition;
                }
                this.duration = totalDuration;
                Log.d(TAG, "update progress, duration = " + totalDuration + " current = " + currentPosition);
                // No event is sent until the player reports a positive duration; the cached fields
                // are still updated.
                if (totalDuration > 0) {
                    DefaultPlayerEvent progressEvent = new DefaultPlayerEvent(111);
                    Bundle data = new Bundle();
                    data.putInt("duration", this.duration);
                    data.putInt("position", this.position);
                    progressEvent.setData(data);
                    dispatchEvent(progressEvent);
                }
            }
            if (isPlaying()) {
                Message msg = this.handler.obtainMessage(MSG_UPDATE_PROGRESS);
                this.handler.sendMessageDelayed(msg, PROGRESS_INTERVAL_MS);
            }
        } catch (Exception e) {
            Log.e(TAG, "update progress exception: " + e);
        }
    }

    /**
     * Plays at once if a surface is ready; otherwise it refreshes the surface view and queues
     * doPlay for onSurfaceReady. Two calls made before the surface arrives queue doPlay twice; the
     * second run finds STATE_PLAYING and changes nothing.
     */
    public void startPlayback() {
        if (!this.surfaceReady) {
            refreshSurfaceView();
            runWhenSurfaceReady(new Runnable() {
                public void run() {
                    BaseVideoController.this.doPlay();
                }
            });
        } else {
            MediaPlayer player = this.mediaPlayer;
            if (player != null) {
                // The surface is reattached only after STATE_INITLIZED, because setupVideo has
                // already attached it in the earlier states.
                if (this.surface != null && this.playState > PlayState.STATE_INITLIZED) {
                    player.setSurface(this.surface);
                }
                doPlay();
            }
        }
    }

    public void onVideoReady() {
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // Wraps the texture in a new Surface for the player; this is skipped while in STATE_ERROR.
        if (this.mediaPlayer != null && this.playState != PlayState.STATE_ERROR) {
            this.mediaPlayer.setSurface(new Surface(surfaceTexture));
        }
    }

    @Override
    public void onMessage(Message message) {
        if (message.what == MSG_UPDATE_PROGRESS) {
            updateProgress();
        }
    }

    @Override
    public void onSurfaceReady(Surface playerSurface) {
        this.surfaceReady = true;
        this.surface = playerSurface;
        // If the surface was already bound and the float player manager exists but is not showing,
        // the new surface is only stored: it is not attached, and queued actions stay pending.
        if (this.surfaceBound && FloatPlayerManager.getInstance() != null && !FloatPlayerManager.getInstance().getShowing()) {
            return;
        }
        // Without a player, the queue is kept until a later surface callback finds one.
        if (this.mediaPlayer != null) {
            this.mediaPlayer.setSurface(playerSurface);
            this.surfaceBound = true;
            runPendingActions();
        }
    }

    public void setVideoStateListener(VideoStateListener listener) {
        this.videoStateListener = listener;
    }

    public void setSizeCallback(FloatWindowController sizeCallback) {
        this.callback = sizeCallback;
    }

    public void setStateListener(PlaybackListener listener) {
        this.stateListener = listener;
    }

    /**
     * Registers this controller for the view's surface callbacks; without a view, startPlayback
     * can only queue its work.
     */
    public void setVideoView(VideoRenderView videoView) {
        this.coreVideoView = videoView;
        if (videoView != null) {
            videoView.setVideoViewCallback(this);
        }
    }

    public void setMute(boolean mute) {
        LogUtils.i(TAG, "setIsMute = " + mute);
        this.muted = mute;
        if (this.mediaPlayer != null) {
            // The mute flag is stored even with no player, and it is applied to players
            // created later.
            float vol = this.muted ? 0.0f : 1.0f;
            this.mediaPlayer.setVolume(vol, vol);
        }
    }

    @Override
    public void onSurfaceDestroyed(Surface playerSurface) {
        // Clearing surfaceReady makes the next startPlayback queue doPlay instead of playing at
        // once.
        this.surfaceReady = false;
        this.surface = null;
        setOverlayVisible(false);
        this.surfaceBound = false;
    }

    /**
     * Runs the action at once when a surface is ready and queues it otherwise; null is ignored.
     */
    public void runWhenSurfaceReady(Runnable action) {
        if (action != null) {
            if (this.surfaceReady) {
                action.run();
            } else {
                queueAction(action);
            }
        }
    }

    /**
     * Subclass hook. setPlayState calls it on each change, and setupVideo calls it to re-announce
     * the current state; the base version only logs.
     */
    public void onVideoStateChange(int playState) {
        Log.d(TAG, "onVideoStateChange: " + playState);
    }

    /**
     * Seeks only in STATE_PREPARED, PLAYING, PAUSED or COMPLETED; other states and a null player
     * are ignored. The progress loop is stopped for the seek and restarted by the seek-complete
     * listener when playback should continue.
     */
    public void seek(final int position) {
        if (this.mediaPlayer != null) {
            LogUtils.d(TAG, "seek videoPlayState=" + this.playState);
            switch (this.playState) {
                case PlayState.STATE_PREPARED:
                case PlayState.STATE_PLAYING:
                case PlayState.STATE_PAUSED:
                case PlayState.STATE_COMPLETED:
                    removeProgressMessages();
                    // The listener stays installed after this seek, so later seekTo calls from
                    // syncPosition trigger it too.
                    this.mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                        public void onSeekComplete(MediaPlayer mediaPlayer) {
                            if (BaseVideoController.this.playState == PlayState.STATE_PLAYING) {
                                BaseVideoController.this.scheduleProgressUpdate();
                            } else if (BaseVideoController.this.playState == PlayState.STATE_PREPARED) {
                                if (BaseVideoController.this.videoConfig.showHeader) {
                                    BaseVideoController.this.scheduleProgressUpdate();
                                }
                            } else if (BaseVideoController.this.playState == PlayState.STATE_COMPLETED) {
                                // After seeking a completed video, looping restarts the progress
                                // loop; a non-looping video moved away from its end becomes
                                // STATE_PAUSED unless isStatsShown() is true.
                                if (BaseVideoController.this.videoConfig.showAvatar) {
                                    BaseVideoController.this.scheduleProgressUpdate();
                                } else if (mediaPlayer.getCurrentPosition() != BaseVideoController.this.duration && !BaseVideoController.this.videoConfig.isStatsShown()) {
                                    BaseVideoController.this.setPlayState(PlayState.STATE_PAUSED);
                                }
                            } else if (BaseVideoController.this.playState == PlayState.STATE_PAUSED && mediaPlayer.getCurrentPosition() == BaseVideoController.this.duration && !BaseVideoController.this.videoConfig.isStatsShown()) {
                                BaseVideoController.this.resumeAfterSeek.set(true);
                                BaseVideoController.this.mediaPlayer.start();
                                BaseVideoController.this.setPlayState(PlayState.STATE_COMPLETED);
                            }
                        }
                    });
                    seekTo(position);
                    return;
                default:
                    LogUtils.d(TAG, "play state invalid");
                    return;
            }
        }
    }

    public void play(CardSettings settings) {
        setupVideo(settings, false);
    }

    public void showVideo(CardSettings settings) {
        play(settings);
        updateShowState(settings);
    }

    /**
     * Moves the player toward STATE_PLAYING from its current state. PAUSED and PREPARED start
     * directly, and COMPLETED notifies REPLAY and restarts. STOP and INITLIZED first prepare
     * synchronously, PREPARING waits for onPrepared, and any other state is refused. Exceptions
     * are swallowed, leaving the state as it was.
     */
    protected void doPlay() {
        if (this.mediaPlayer != null) {
            try {
                Log.d(TAG, "doPlay videoPlayState=" + this.playState);
                LogUtils.d(TAG, "doPlay videoPlayState=" + this.playState);
                int i = this.playState;
                if (i == PlayState.STATE_PLAYING) {
                    LogUtils.d(TAG, "STATE_PLAYING, do nothing");
                } else {
                    if (i != PlayState.STATE_PAUSED && i != PlayState.STATE_PREPARED) {
                        if (i == PlayState.STATE_COMPLETED) {
                            if (this.videoStateListener != null) {
                                this.videoStateListener.onVideoAction(VideoConstant.VideoActionType.REPLAY);
                            }
                        } else {
                            if (i != PlayState.STATE_STOP && i != PlayState.STATE_INITLIZED) {
                                if (i == PlayState.STATE_PREPARING) {
                                    LogUtils.d(TAG, "wait for preparing");
                                    return;
                                }
                                LogUtils.d(TAG, "videoPlayState error,can't play");
                                return;
                            }
                            // Synchronous prepare blocks the calling thread until the source is
                            // ready.
                            this.mediaPlayer.prepare();
                        }
                    }
                    this.mediaPlayer.start();
                }
                // Reached for STATE_PLAYING as well; setPlayState then reports nothing, because
                // the state is unchanged.
                setPlayState(PlayState.STATE_PLAYING);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Applies scaleType to the view when one is present, and always broadcasts the whole settings
     * object inside the event bundle.
     */
    public void updateShowState(CardSettings settings) {
        VideoRenderView videoView = getVideoView();
        if (videoView != null) {
            videoView.setObjectFit(settings.scaleType);
        } else {
            LogUtils.w(TAG, "updateShowStateError coreVideoView == null");
        }
        Bundle data = new Bundle();
        data.putSerializable("showState", settings);
        dispatchEvent(new DefaultPlayerEvent(203, data));
    }

    public int getPosition() {
        return this.position;
    }

    public int getDuration() {
        return this.duration;
    }

    public PlaybackListener getStateListener() {
        return this.stateListener;
    }

    public VideoRenderView getVideoView() {
        return this.coreVideoView;
    }

    public boolean isPreparing() {
        if (this.mediaPlayer == null) {
            return false;
        }
        if (this.playState == PlayState.STATE_PREPARING) {
            return true;
        }
        if ((this.playState == PlayState.STATE_PREPARED || this.playState == PlayState.STATE_PLAYING) && this.videoConfig != null && this.videoConfig.showHeader) {
            return true;
        }
        return false;
    }

    public boolean isPlayable() {
        if (this.mediaPlayer == null || this.playState < PlayState.STATE_PREPARED || this.playState == PlayState.STATE_END) {
            return false;
        }
        return true;
    }

    public boolean isReplaying() {
        return this.mediaPlayer != null && this.playState == PlayState.STATE_COMPLETED;
    }

    public boolean isLooping() {
        return this.videoConfig != null && this.videoConfig.showAvatar;
    }

    public boolean isPlaying() {
        return this.mediaPlayer != null && this.playState == PlayState.STATE_PLAYING;
    }

    protected boolean canPlay() {
        return true;
    }

    protected void removeProgressMessages() {
        if (this.handler != null) {
            this.handler.removeMessages(MSG_UPDATE_PROGRESS);
        }
    }

    /**
     * Pausing first drops queued actions, so a doPlay that is waiting for the surface will not
     * start playback later. Only STATE_PLAYING is paused; other states are logged and left alone.
     */
    public void pause() {
        clearPendingActions();
        if (this.mediaPlayer != null) {
            LogUtils.d(TAG, "pauseVideo videoPlayState=" + this.playState);
            if (this.playState == PlayState.STATE_PLAYING) {
                this.mediaPlayer.pause();
                setPlayState(PlayState.STATE_PAUSED);
                return;
            }
            LogUtils.d(TAG, "current state is not playing, don't need pause");
        }
    }

    /**
     * startPlayback calls this when no surface is ready, before it queues doPlay.
     */
    public void refreshSurfaceView() {
        if (getVideoView() != null) {
            getVideoView().setSurfaceViewVisible(View.GONE);
            getVideoView().setSurfaceViewVisible(View.VISIBLE);
        }
    }

    /**
     * Ends the controller: the player is released and cleared, queued work and progress messages
     * are dropped, and STATE_END is announced. Clearing videoConfig makes reload do nothing until
     * play is called again.
     */
    public void release() {
        try {
            if (this.mediaPlayer != null) {
                this.mediaPlayer.release();
                this.mediaPlayer = null;
            }
            clearPendingActions();
            removeProgressMessages();
            setPlayState(PlayState.STATE_END);
            this.videoConfig = null;
        } catch (Exception e) {
        }
    }

    /**
     * The hasMessages check keeps a single progress loop: a call made while a message is pending
     * does nothing.
     */
    protected void scheduleProgressUpdate() {
        if (this.handler != null && !this.handler.hasMessages(MSG_UPDATE_PROGRESS)) {
            this.handler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
        }
    }

    /**
     * Re-runs setupVideo with the current settings; the player is rebuilt only if needsReload asks
     * for it, for example after STATE_ERROR.
     */
    public void reload() {
        CardSettings instanceVideoConfig = this.videoConfig;
        if (instanceVideoConfig != null) {
            setupVideo(instanceVideoConfig, true);
        }
    }
}
