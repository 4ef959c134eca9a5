package com.lorradex.connector;

import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;

import com.lorradex.player.PlayerError;
import com.lorradex.player.SourceInfo;

import org.json.JSONObject;

/** A video player session (MultiVideoPlayer plays a list of videos through one). */
public interface RemoteSession {
    /** Hears a player's playback events. */
    interface Listener {
        void onCompletion(RemoteSession player);

        void onRenderStart(RemoteSession player);

        void onPlay(RemoteSession player);

        void onBufferingUpdate(RemoteSession player, int percent);

        void onReleased(RemoteSession player);

        void onLoadEnd(RemoteSession player);

        void onVideoSizeChanged(RemoteSession player, int width, int height, int sar);

        void onSeekComplete(RemoteSession player, int limit);

        void onError(RemoteSession player, PlayerError error);

        void onLoadStart(RemoteSession player);

        void onPrepared(RemoteSession player, long duration);

        void onInfo(RemoteSession player, int what, int extra);

        void onBufferingChanged(RemoteSession player, boolean buffering);

        void onProgress(RemoteSession player, long position, long duration);

        void onExtraData(RemoteSession player, JSONObject info, String data);
    }

    void setMuted(boolean on);

    void setTimeoutSeconds(int seconds);

    void start(boolean init, long time, boolean muted);

    void restart();

    void resume();

    void pause();

    void stop();

    void reset();

    void release();

    void seekTo(long seekTime);

    boolean isPrepared();

    void setKeepScreenOn(boolean keepScreenOn);

    void setSurfaceHolder(SurfaceHolder surfaceHolder);

    SurfaceHolder getSurfaceHolder();

    void setSurfaceTexture(SurfaceTexture surfaceTexture);

    SurfaceTexture getSurfaceTexture();

    boolean isCompleted();

    boolean isStarted();

    boolean hasPlayed();

    int getBufferPercentage();

    int getVideoHeight();

    boolean isPlaying();

    boolean isPaused();

    boolean isReleased();

    long getBufferedPosition();

    int getVideoWidth();

    long getDuration();

    long getCurrentPosition();

    void setLooping(boolean looping);

    boolean isLooping();

    void addListener(RemoteSession.Listener listener);

    void removeListener(RemoteSession.Listener listener);

    void performAction(int action);

    int getPlayerType();

    void setHeightRatio(float heightRatio);

    String getPlayerName();

    void setVideo(Message video);

    void setSourceInfo(SourceInfo sourceInfo);
}
