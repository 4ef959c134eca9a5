/*
 * Background step of a playVideo call. It holds the call's arguments, collects the awemeId of
 * every video stored for the card, and asks the repository to fetch them again.
 * PlayVideoLoadCallback merges the answer and later posts PlayVideoPostTask. The fields are
 * package-visible so those two classes can read them.
 */
package com.bytedance.sdk.open.aweme.openprofile;

import android.app.Activity;

import com.bytedance.sdk.open.aweme.openprofile.api.VideoStateListener;
import com.bytedance.sdk.open.aweme.openprofile.openmodel.GamePlayVideoModel;
import com.bytedance.sdk.open.aweme.openprofile.openmodel.RequestModel;

import java.util.ArrayList;
import java.util.List;

public class PlayVideoTask implements Runnable {

    final OpenProfileImpl owner;
    final RequestModel requestModel;
    final Activity activity;
    /**
     * Position of the chosen video in the stored list, as matched by playVideo.
     */
    final int index;
    final GamePlayVideoModel videoModel;
    final VideoStateListener listener;


    PlayVideoTask(
            OpenProfileImpl owner,
            RequestModel model,
            Activity activity,
            int i,
            GamePlayVideoModel v,
            VideoStateListener l) {
        this.owner = owner;
        this.requestModel = model;
        this.activity = activity;
        this.index = i;
        this.videoModel = v;
        this.listener = l;
    }

    @Override
    public void run() {
        final OpenProfileCardManager profileCardManager = OpenProfileCardManager.getInstance();
        final List<VideoItem> videoList = profileCardManager.getVideoList(requestModel.showCardOpenId);

        final ArrayList<String> videoIds = new ArrayList<>();
        // Every video of the card is requested, not only the chosen one, so the whole stored list
        // is refreshed at once.
        for (VideoItem videoItem : videoList) {
            videoIds.add(videoItem.awemeId);
        }

        owner.cardRepository.fetchVideos(
                activity,
                requestModel,
                videoIds,
                false,
                new PlayVideoLoadCallback(this, videoList)
        );
    }
}
