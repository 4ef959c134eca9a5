/*
 * Receives the video data that PlayVideoTask requested and merges it into the card's stored list,
 * keeping the old order. It then stores that list and posts PlayVideoPostTask to the main thread
 * to start playback. Videos the server did not return stay in their slots as unplayable entries
 * with their error text, so the index chosen by playVideo still points at the same video. A failed
 * fetch goes to the listener with the requested video id.
 */
package com.bytedance.sdk.open.aweme.openprofile;

import com.bytedance.sdk.open.aweme.openprofile.api.VideoStateListener;
import com.bytedance.sdk.open.aweme.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PlayVideoLoadCallback implements ProfileRequesterHelper.VideoListCallback {

    final PlayVideoTask playVideoTask;
    /**
     * The list that was stored before the fetch; its order and size decide the merged list.
     */
    final List videos;

    PlayVideoLoadCallback(PlayVideoTask task, List videos) {
        this.playVideoTask = task;
        this.videos = videos;
    }

    @Override
    public void onVideosLoaded(List<? extends VideoItem> videos, JSONObject errMap) {
        // Keyed by awemeId; if the response repeats an id, the later item replaces the earlier
        // one.
        final Map<String, VideoItem> videoMap = new HashMap<>();
        for (VideoItem item : videos) {
            videoMap.put(item.awemeId, item);
        }
        List<VideoItem> videoItems = new ArrayList<>();
        // Walking the old list keeps both count and order, so positions computed before the fetch
        // stay valid.
        for (Object v : this.videos) {
            VideoItem originVideo = (VideoItem) v;
            VideoItem video = videoMap.get(originVideo.awemeId);
            if (video != null) {
                videoItems.add(video);
                continue;
            }
            // Not returned by the server: keep the old entry, marked unplayable with its error
            originVideo.isVisible = false;
            originVideo.videoUrlList = Collections.emptyList();
            // optString gives an empty string when the error map has no entry for this id.
            String errExtra = errMap.optString(originVideo.awemeId);
            originVideo.playIndex = 21004;
            originVideo.extraText = errExtra;
            videoItems.add(originVideo);
        }
        // The merged list is stored before the main-thread task is posted, so that task reads the
        // refreshed entries.
        OpenProfileCardManager.getInstance().putVideoList(playVideoTask.requestModel.showCardOpenId, videoItems);
        ThreadUtils.postInMain(new PlayVideoPostTask(this));
    }

    /**
     * Called on whatever thread the repository uses; the listener gets the video id from the play
     * request, and playback is never started.
     */
    @Override
    public void onFail(int errCode, String errMsg) {
        final VideoStateListener vl = playVideoTask.listener;
        if (vl != null) {
            vl.onError(
                    playVideoTask.videoModel.videoIndex,
                    errCode,
                    errMsg);
        }
    }
}
