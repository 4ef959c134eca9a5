/*
 * Main-thread step that runs after the video list is refreshed: it reports a play event for the
 * card and then asks OpenProfileCardManager to play the item at the task's index. Every value it
 * uses comes from the PlayVideoTask reached through the load callback.
 */
package com.bytedance.sdk.open.aweme.openprofile;

public class PlayVideoPostTask implements Runnable {
    final PlayVideoLoadCallback loadCallback;


    PlayVideoPostTask(PlayVideoLoadCallback callback) {
        this.loadCallback = callback;
    }

    @Override
    public void run() {
        // getVideoId reads the list PlayVideoLoadCallback just stored, so the reported id is the
        // awemeId at the chosen index, or null if the index is past its end.
        ProfileCardEventReporter.INSTANCE.reportVideoPlay("", loadCallback.playVideoTask.requestModel.hostOpenId, loadCallback.playVideoTask.requestModel.showCardOpenId, loadCallback.playVideoTask.requestModel.isHost ? "personal" : "others", loadCallback.playVideoTask.owner.getVideoId(loadCallback.playVideoTask.requestModel, loadCallback.playVideoTask.index));
        OpenProfileCardManager profileCardManager = OpenProfileCardManager.getInstance();
        profileCardManager.playVideo(
                loadCallback.playVideoTask.activity,
                loadCallback.playVideoTask.requestModel.showCardOpenId,
                loadCallback.playVideoTask.index,
                loadCallback.playVideoTask.videoModel,
                loadCallback.playVideoTask.listener);
    }
}
