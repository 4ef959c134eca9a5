/*
 * Plays a fixed list of videos back to back through one child RemoteSession, so callers see a
 * single timeline whose length is the sum of the segment durations. It maps global times to a
 * segment index and an offset within it, and resets and reloads the child whenever playback has to
 * move to another segment. Most child callbacks are posted through TaskExecutor to private
 * handlers that update state, stateFlags and position and then re-raise the event with this object
 * as source. Buffering, load, info and extra-data events are forwarded at once without touching
 * state. State 2 marks a segment switch in progress, and states 3 to 6 make the handlers ignore
 * child events until reset or restart.
 */
package com.lorradex.multivideo;

import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;

import com.lorradex.annotation.Keep;
import com.lorradex.connector.Message;
import com.lorradex.player.PlayerError;
import com.lorradex.connector.RemoteSession;
import com.lorradex.player.SourceInfo;
import com.lorradex.player.VideoInfo;
import com.lorradex.executor.TaskExecutor;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONObject;

/**
 * Implements RemoteSession itself, so the sequence can be used wherever a single player is
 * expected; surface, size, buffering and type queries go straight to the child.
 */
@Keep(value = {0, 1, 300, 19})
public class MultiVideoPlayer implements RemoteSession {

    // The single child session reused for every segment; the constructor registers childListener
    // on it.
    public final RemoteSession player;
    // Segment order defines the timeline; the constructor rejects lists with fewer than two
    // entries.
    public final List<Message> videos;
    // Looked up every time a segment is loaded, so each video keeps its own source info.
    public final Map<Message, SourceInfo> sourceInfos;
    // Segment lengths in milliseconds, indexed like videos. Seeks can lengthen an entry, errors
    // can shrink one, and resetDurations restores them from each VideoInfo.
    public final long[] segmentDurations;
    // Fixed at construction, so later changes to segmentDurations never alter it. For segments of
    // 10.0 s, 5.5 s and 2.0 s it is 10000 + 5500 + 2000 = 17500 ms.
    public final long duration;
    // A copy-on-write set lets a listener add or remove listeners from inside a callback without
    // breaking the loops below, and it ignores duplicate registrations.
    public final Set<RemoteSession.Listener> listeners = new CopyOnWriteArraySet<RemoteSession.Listener>();
    // 0 idle, 1 playing, 2 switching segment, 3 stopped, 4 completed, 5 error, 6 released
    public int state = 0;
    public int currentIndex = 0;
    // Position on the whole timeline in milliseconds, always kept within 0..duration by the code
    // that sets it.
    public long position = 0L;
    // Holds the local offset only while the last segment is loaded and stays 0 otherwise; see
    // updateSegmentPosition.
    public long segmentPosition = 0L;
    // Looping is kept here, not on the child, so the child's completion reaches advanceSegment and
    // the whole sequence repeats instead of one segment.
    public boolean looping = false;
    public boolean muted = false;
    // 1 started, 2 played, 4 prepared, 8 swallow next seek event, 16 pause pending
    public int stateFlags = 0;
    // Receives the child's events; its methods run in the child's callback context, which is why
    // the state-changing ones post their work.
    public final RemoteSession.Listener childListener = new RemoteSession.Listener() {
        @Override
        public void onCompletion(RemoteSession player) {
            post(new Runnable() {
                @Override
                public void run() {
                    advanceSegment();
                }
            });
        }

        @Override
        public void onRenderStart(RemoteSession player) {
            post(new Runnable() {
                @Override
                public void run() {
                    markStarted();
                }
            });
        }

        @Override
        public void onPlay(RemoteSession player) {
            post(new Runnable() {
                @Override
                public void run() {
                    resumePlayback();
                }
            });
        }

        @Override
        public void onBufferingUpdate(RemoteSession player, int percent) {
            // Pure pass-through on the calling thread; buffering does not depend on which segment
            // is loaded.
            Iterator<RemoteSession.Listener> it = listeners.iterator();
            while (it.hasNext()) {
                it.next().onBufferingUpdate(MultiVideoPlayer.this, percent);
            }
        }

        @Override
        public void onReleased(RemoteSession player) {
            post(new Runnable() {
                @Override
                public void run() {
                    // Release is recorded before listeners hear of it, so isReleased() is already
                    // true inside their callbacks.
                    notifyStateChanged(6);
                    Iterator<RemoteSession.Listener> it = listeners.iterator();
                    while (it.hasNext()) {
                        it.next().onReleased(MultiVideoPlayer.this);
                    }
                }
            });
        }

        @Override
        public void onLoadEnd(RemoteSession player) {
            Iterator<RemoteSession.Listener> it = listeners.iterator();
            while (it.hasNext()) {
                it.next().onLoadEnd(MultiVideoPlayer.this);
            }
        }

        @Override
        public void onVideoSizeChanged(RemoteSession player, final int width, final int height, final int sar) {
            post(new Runnable() {
                @Override
                public void run() {
                    notifyVideoSize(width, height, sar);
                }
            });
        }

        @Override
        public void onSeekComplete(RemoteSession player, final int limit) {
            post(new Runnable() {
                @Override
                public void run() {
                    notifySeekComplete(limit);
                }
            });
        }

        @Override
        public void onError(RemoteSession player, final PlayerError error) {
            post(new Runnable() {
                @Override
                public void run() {
                    onPlaybackError(error);
                }
            });
        }

        @Override
        public void onLoadStart(RemoteSession player) {
            Iterator<RemoteSession.Listener> it = listeners.iterator();
            while (it.hasNext()) {
                it.next().onLoadStart(MultiVideoPlayer.this);
            }
        }

        @Override
        public void onPrepared(RemoteSession player, final long duration) {
            post(new Runnable() {
                @Override
                public void run() {
                    markPrepared(duration);
                }
            });
        }

        @Override
        public void onInfo(RemoteSession player, int what, int extra) {
            Iterator<RemoteSession.Listener> it = listeners.iterator();
            while (it.hasNext()) {
                it.next().onInfo(MultiVideoPlayer.this, what, extra);
            }
        }

        @Override
        public void onBufferingChanged(RemoteSession player, boolean buffering) {
            Iterator<RemoteSession.Listener> it = listeners.iterator();
            while (it.hasNext()) {
                it.next().onBufferingChanged(MultiVideoPlayer.this, buffering);
            }
        }

        @Override
        public void onProgress(RemoteSession player, final long position, long duration) {
            post(new Runnable() {
                @Override
                public void run() {
                    // The child reports a position local to its own segment; its duration argument
                    // is dropped because the combined duration is reported instead.
                    seekWithinSegment(position);
                }
            });
        }

        @Override
        public void onExtraData(RemoteSession player, JSONObject info, String data) {
            Iterator<RemoteSession.Listener> it = listeners.iterator();
            while (it.hasNext()) {
                it.next().onExtraData(MultiVideoPlayer.this, info, data);
            }
        }
    };

    public MultiVideoPlayer(RemoteSession player, Map<Message, SourceInfo> sourceInfos, List<Message> videos) {
        // More than one video is required; a single video would have nothing to chain.
        if (player == null || sourceInfos == null || videos == null || videos.size() <= 1) {
            throw new IllegalArgumentException("invalid multi video player arguments");
        }
        this.player = player;
        this.sourceInfos = sourceInfos;
        this.videos = videos;
        // readDurations throws unless every video has a positive duration. It must run before
        // durationBefore, which reads segmentDurations.
        this.segmentDurations = readDurations(videos);
        this.duration = durationBefore(this.segmentDurations.length);
        this.currentIndex = 0;
        Message first = videos.get(0);
        // The first segment is loaded here but not started; start() begins playback.
        player.setSourceInfo(sourceInfos.get(first));
        player.setVideo(first);
        player.addListener(childListener);
    }

    @Override
    public void setMuted(boolean on) {
        muted = on;
        player.setMuted(on);
    }

    @Override
    public void setTimeoutSeconds(int seconds) {
        player.setTimeoutSeconds(seconds);
    }

    @Override
    public void start(boolean init, long time, boolean muted) {
        this.muted = muted;
        // State 1 is set before seeking so that switchSegment and the child handlers, which bail
        // out in states 3 to 6, accept the work.
        notifyStateChanged(1);
        if (time <= 0L) {
            position = 0L;
            player.start(init, 0L, muted);
        } else {
            // A positive time is treated as a position on the whole timeline, not within the first
            // video.
            seekToTime(time, init);
        }
    }

    @Override
    public void restart() {
        post(new Runnable() {
            @Override
            public void run() {
                // Passing true clears every flag, so render-start, play and prepared events are
                // raised again for the new run.
                resetPlayback(true);
            }
        });
    }

    @Override
    public void resume() {
        if (state == 3 || state == 4 || state == 5 || state == 6) {
            return;
        }
        // During a switch the child has not yet begun playing, so resuming only cancels a pending
        // pause and lets the switch's playback go on.
        if (state == 2) {
            stateFlags &= ~16;
            return;
        }
        notifyStateChanged(1);
        player.resume();
    }

    @Override
    public void pause() {
        if (state == 2) {
            // The child is being reloaded and started, so the pause is remembered and applied by
            // resumePlayback once the child reports play.
            stateFlags |= 16;
        } else {
            player.pause();
        }
    }

    @Override
    public void stop() {
        // State 3 makes every child-event handler return early, so late child events cannot
        // restart or advance playback.
        notifyStateChanged(3);
        player.stop();
    }

    @Override
    public void reset() {
        if (state == 6) {
            return;
        }
        state = 0;
        position = 0L;
        segmentPosition = 0L;
        currentIndex = 0;
        stateFlags = 0;
        // Undoes any segment lengths changed by errors or seeks before the first video is
        // reloaded.
        resetDurations();
        player.reset();
        Message first = videos.get(0);
        player.setSourceInfo(sourceInfos.get(first));
        player.setVideo(first);
        player.setLooping(false);
    }

    @Override
    public void release() {
        notifyStateChanged(6);
        player.release();
    }

    @Override
    public void seekTo(final long seekTime) {
        // Posted so that seeks run in the same order and context as the child-event handlers that
        // also move position.
        post(new Runnable() {
            @Override
            public void run() {
                seekToPosition(seekTime);
            }
        });
    }

    @Override
    public boolean isPrepared() {
        return (stateFlags & 4) != 0;
    }

    @Override
    public void setKeepScreenOn(boolean keepScreenOn) {
        player.setKeepScreenOn(keepScreenOn);
    }

    @Override
    public void setSurfaceHolder(SurfaceHolder surfaceHolder) {
        player.setSurfaceHolder(surfaceHolder);
    }

    @Override
    public SurfaceHolder getSurfaceHolder() {
        return player.getSurfaceHolder();
    }

    @Override
    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        player.setSurfaceTexture(surfaceTexture);
    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        return player.getSurfaceTexture();
    }

    @Override
    public boolean isCompleted() {
        return state == 4;
    }

    @Override
    public boolean isStarted() {
        return (stateFlags & 1) != 0;
    }

    @Override
    public boolean hasPlayed() {
        // Requires both a playing or switching state and a prior play event, so it is false again
        // after stop, completion, error or release.
        return (state == 1 || state == 2) && (stateFlags & 2) != 0;
    }

    @Override
    public int getBufferPercentage() {
        return player.getBufferPercentage();
    }

    @Override
    public int getVideoHeight() {
        return player.getVideoHeight();
    }

    @Override
    public boolean isPlaying() {
        if (state == 2) {
            // While switching, the answer reflects what will happen once the new segment starts:
            // playing unless a pause is pending.
            return (stateFlags & 16) == 0;
        }
        return state == 1 && player.isPlaying();
    }

    @Override
    public boolean isPaused() {
        if (state == 2 && (stateFlags & 16) != 0) {
            return true;
        }
        return player.isPaused();
    }

    @Override
    public boolean isReleased() {
        return state == 6;
    }

    @Override
    public long getBufferedPosition() {
        return player.getBufferedPosition();
    }

    @Override
    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    @Override
    public long getDuration() {
        // The fixed total from construction, even if segment lengths were later adjusted.
        return duration;
    }

    @Override
    public long getCurrentPosition() {
        return position;
    }

    @Override
    public void setLooping(boolean looping) {
        this.looping = looping;
        // The child is always kept non-looping; see the looping field.
        player.setLooping(false);
    }

    @Override
    public boolean isLooping() {
        return looping;
    }

    @Override
    public void addListener(RemoteSession.Listener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(RemoteSession.Listener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    @Override
    public void performAction(int action) {
        player.performAction(action);
    }

    @Override
    public int getPlayerType() {
        return player.getPlayerType();
    }

    @Override
    public void setHeightRatio(float heightRatio) {
        player.setHeightRatio(heightRatio);
    }

    @Override
    public String getPlayerName() {
        return player.getPlayerName();
    }

    // Ignored: the videos and their source infos are fixed at construction.
    @Override
    public void setVideo(Message video) {
    }

    @Override
    public void setSourceInfo(SourceInfo sourceInfo) {
    }

    // Example with 10000, 5500, 2000: time 12000 falls in index 1 with local offset 12000 - 10000
    // = 2000. The same segment is started in place with the caller's init flag; another segment
    // goes through switchSegment, which always starts with true.
    private void seekToTime(long time, boolean play) {
        long target = clampPosition(time);
        int index = findSegmentIndex(target);
        long local = target - durationBefore(index);
        position = target;
        updateSegmentPosition(index, local);
        if (index == currentIndex) {
            player.start(play, local, muted);
        } else {
            switchSegment(index, local);
        }
    }

    // Unlike seekToTime, this can restore a segment that an error shortened. If segment 1 was cut
    // to 3000 ms but its VideoInfo says 5500 ms, the entry goes back to 5500 and the segment is
    // reloaded even when it is the current one. The index is still found using the old lengths.
    private void seekToPosition(long time) {
        if (isTransitioning()) {
            return;
        }
        long target = clampPosition(time);
        int index = findSegmentIndex(target);
        long actualDuration = videoDurationMs(videos.get(index));
        boolean durationChanged = segmentDurations[index] < actualDuration;
        if (durationChanged) {
            segmentDurations[index] = actualDuration;
        }
        long local = target - durationBefore(index);
        position = target;
        updateSegmentPosition(index, local);
        if (index == currentIndex && !durationChanged) {
            player.seekTo(local);
        } else {
            switchSegment(index, local);
        }
    }

    // With clearFlags false, only bits 1, 2 and 4 (started, played, prepared) survive, so a loop
    // does not raise those events again. The swallow-seek and pause-pending bits are dropped.
    private void resetPlayback(boolean clearFlags) {
        if (state == 6) {
            return;
        }
        resetDurations();
        currentIndex = 0;
        position = 0L;
        segmentPosition = 0L;
        state = 0;
        if (clearFlags) {
            stateFlags = 0;
        } else {
            stateFlags &= 7;
        }
        // Also leaves state at 2 until the child reports prepared or play.
        switchSegment(0, 0L);
    }

    // Raises onRenderStart at most once until the flags are cleared, however many segments render.
    private void markStarted() {
        if (isTransitioning()) {
            return;
        }
        if ((stateFlags & 1) != 0) {
            return;
        }
        stateFlags |= 1;
        Iterator<RemoteSession.Listener> it = listeners.iterator();
        while (it.hasNext()) {
            it.next().onRenderStart(this);
        }
    }

    // The child's play event ends a switch by setting state 1. onPlay reaches listeners only once
    // per run.
    private void resumePlayback() {
        if (isTransitioning()) {
            return;
        }
        notifyStateChanged(1);
        // a pause requested while switching segments is applied now
        if ((stateFlags & 16) != 0) {
            stateFlags &= ~16;
            player.pause();
        }
        if ((stateFlags & 2) != 0) {
            return;
        }
        stateFlags |= 2;
        Iterator<RemoteSession.Listener> it = listeners.iterator();
        while (it.hasNext()) {
            it.next().onPlay(this);
        }
    }

    // Also ends a switch. The duration passed on is the one the child reported for its segment,
    // not getDuration(), and it is forwarded only for the first prepared segment.
    private void markPrepared(long duration) {
        if (isTransitioning()) {
            return;
        }
        notifyStateChanged(1);
        if ((stateFlags & 4) != 0) {
            return;
        }
        stateFlags |= 4;
        Iterator<RemoteSession.Listener> it = listeners.iterator();
        while (it.hasNext()) {
            it.next().onPrepared(this, duration);
        }
    }

    private void notifyVideoSize(int width, int height, int sar) {
        // Size changes caused by loading a new segment are hidden, and flag 8 is set so the next
        // seek-complete event is swallowed too.
        if (state == 2) {
            stateFlags |= 8;
            return;
        }
        stateFlags &= ~8;
        Iterator<RemoteSession.Listener> it = listeners.iterator();
        while (it.hasNext()) {
            it.next().onVideoSizeChanged(this, width, height, sar);
        }
    }

    // Swallows exactly one seek-complete after a size change that was hidden during a switch, then
    // clears flag 8.
    private void notifySeekComplete(int productionTime) {
        if ((stateFlags & 8) != 0) {
            stateFlags &= ~8;
            return;
        }
        Iterator<RemoteSession.Listener> it = listeners.iterator();
        while (it.hasNext()) {
            it.next().onSeekComplete(this, productionTime);
        }
    }

    // Converts the child's local progress to a global position. With 10000, 5500 and index 1,
    // local 2000 gives 12000. Reaching the combined duration ends playback even if the child has
    // not completed.
    private void seekWithinSegment(long local) {
        if (isTransitioning()) {
            return;
        }
        updateSegmentPosition(currentIndex, local);
        position = Math.min(durationBefore(currentIndex) + Math.max(0L, local), duration);
        notifyProgress();
        if (position >= duration) {
            finishPlayback();
        }
    }

    // On child completion, position jumps to the end of the current segment. The next segment
    // starts at offset 0 unless this was the last one or the total is already reached.
    private void advanceSegment() {
        if (isTransitioning()) {
            return;
        }
        position = Math.min(durationBefore(currentIndex) + segmentDurations[currentIndex], duration);
        notifyProgress();
        if (position < duration && currentIndex < videos.size() - 1) {
            switchSegment(currentIndex + 1, 0L);
        } else {
            finishPlayback();
        }
    }

    private void onPlaybackError(PlayerError error) {
        if (isTransitioning()) {
            return;
        }
        boolean lastSegment = currentIndex == videos.size() - 1;
        // On any segment but the last, errors other than code 100 skip ahead instead of failing
        // the whole sequence.
        if (!lastSegment && error.getCode() != 100) {
            // skip the failed segment, keeping only the part that was played
            long startMillis = durationBefore(currentIndex);
            long overshoot = Math.max(0L, position - startMillis);
            long actualDuration = videoDurationMs(videos.get(currentIndex));
            // Example: segment 0 of 10000 ms fails at position 4000; its length becomes min(4000,
            // 10000) = 4000, so later segments start 6000 ms earlier while duration stays the
            // same.
            segmentDurations[currentIndex] = Math.min(overshoot, actualDuration);
            switchSegment(currentIndex + 1, 0L);
            return;
        }
        notifyStateChanged(5);
        Iterator<RemoteSession.Listener> it = listeners.iterator();
        while (it.hasNext()) {
            it.next().onError(MultiVideoPlayer.this, error);
        }
    }

    private void switchSegment(int index, long localPosition) {
        // Out-of-range indexes and states 3 to 6 are ignored, so advancing past the last segment
        // is a no-op.
        if (isTransitioning() || index < 0 || index >= videos.size()) {
            return;
        }
        // State 2 lasts until markPrepared or resumePlayback sets 1 again; pause and resume
        // requests meanwhile are recorded in flag 16.
        notifyStateChanged(2);
        currentIndex = index;
        position = Math.min(durationBefore(index) + Math.max(0L, localPosition), duration);
        updateSegmentPosition(index, localPosition);
        // The child is reset and reloaded even when index equals currentIndex, which
        // seekToPosition relies on after restoring a segment's length.
        player.reset();
        Message video = videos.get(index);
        player.setSourceInfo(sourceInfos.get(video));
        player.setVideo(video);
        player.setLooping(false);
        player.start(true, localPosition, muted);
    }

    private void finishPlayback() {
        if (isTransitioning()) {
            return;
        }
        // True when playback ends short of the total, for example after a shortened segment, so
        // listeners still get a final progress event at the full duration.
        boolean finished = position < duration;
        position = duration;
        notifyStateChanged(4);
        // Stops the child only when the end was reached through progress rather than the child's
        // own completion.
        if (!player.isCompleted()) {
            player.stop();
        }
        if (finished) {
            notifyProgress();
        }
        if (looping) {
            // Looping runs from state 4, because resetPlayback refuses only state 6, and it
            // restarts at segment 0 without raising onCompletion.
            resetPlayback(false);
        } else {
            Iterator<RemoteSession.Listener> it = listeners.iterator();
            while (it.hasNext()) {
                it.next().onCompletion(MultiVideoPlayer.this);
            }
        }
    }

    private void notifyProgress() {
        Iterator<RemoteSession.Listener> it = listeners.iterator();
        while (it.hasNext()) {
            it.next().onProgress(MultiVideoPlayer.this, position, duration);
        }
    }

    // Start of the given segment on the timeline. Index 0 gives 0, and index equal to the number
    // of segments gives their sum; it loops over the entries on each call.
    private long durationBefore(int index) {
        long total = 0L;
        for (int i = 0; i < index; i++) {
            total += segmentDurations[i];
        }
        return total;
    }

    private void updateSegmentPosition(int index, long local) {
        if (isLastSegment(index)) {
            // Clamped against the whole duration, not the segment length.
            segmentPosition = Math.max(0L, Math.min(local, duration));
        } else {
            segmentPosition = 0L;
        }
    }

    private boolean isLastSegment(int index) {
        return index == videos.size() - 1;
    }

    // Example with 10000, 5500, 2000: 9999 gives index 0, 10000 gives 1, and 17500 or more gives
    // the last index. A zero-length segment, possible after an error, matches only a time equal to
    // its start.
    private int findSegmentIndex(long time) {
        long start = 0L;
        for (int i = 0; i < segmentDurations.length; i++) {
            long end = start + segmentDurations[i];
            if (time < end) {
                return i;
            }
            if (segmentDurations[i] == 0L) {
                if (time == start) {
                    return i;
                }
            }
            if (i == segmentDurations.length - 1) {
                return i;
            }
            start = end;
        }
        return segmentDurations.length - 1;
    }

    private long clampPosition(long time) {
        return Math.max(0L, Math.min(time, duration));
    }

    private void resetDurations() {
        for (int i = 0; i < segmentDurations.length; i++) {
            // Unlike readDurations, a video without a positive duration becomes 0 here instead of
            // throwing.
            segmentDurations[i] = videoDurationMs(videos.get(i));
        }
    }

    private boolean isTransitioning() {
        // Covers stopped, completed, error and released; a segment switch (state 2) is not
        // included, so handlers still run during it.
        return state == 3 || state == 4 || state == 5 || state == 6;
    }

    private void post(Runnable action) {
        TaskExecutor.post(action);
    }

    private void notifyStateChanged(int state) {
        // Only records the state; no listener is told.
        this.state = state;
    }

    private static long[] readDurations(List<Message> videos) {
        long[] durations = new long[videos.size()];
        for (int i = 0; i < videos.size(); i++) {
            long duration = videoDurationMs(videos.get(i));
            if (duration <= 0L) {
                throw new IllegalArgumentException("video duration must be greater than 0");
            }
            durations[i] = duration;
        }
        return durations;
    }

    // Converts VideoInfo seconds to rounded milliseconds, so 5.5 becomes 5500. A null video or
    // info, or a non-positive duration, yields 0, and huge values saturate at Long.MAX_VALUE.
    private static long videoDurationMs(Message video) {
        VideoInfo videoInfo = video == null ? null : video.getVideoInfo();
        if (videoInfo == null || videoInfo.getDuration() <= 0.0D) {
            return 0;
        }
        double millis = videoInfo.getDuration() * 1000.0D;
        if (millis >= Long.MAX_VALUE) {
            return Long.MAX_VALUE;
        }
        return Math.round(millis);
    }

    // Non-zero only while the last segment is loaded; see updateSegmentPosition.
    public long getSegmentPosition() {
        return segmentPosition;
    }
}
