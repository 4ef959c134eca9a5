/*
 * Moves the shared playlist to its next video when one exists, builds a CardSettings for it, and
 * shows it through the controller. An item that is not visible gets the error message as subtitle,
 * has its tags and cardId cleared, and is reported through onError before onNextPlay.
 */
package com.bytedance.sdk.open.aweme.openprofile

import com.bytedance.sdk.open.aweme.openprofile.api.OpenProfileApi

internal class NextPlayTask(
    private val controller: FloatWindowController,
    private val errorMsg: String
) : Runnable {
    override fun run() {
        val playlist = controller.playListModel
        // Example: currentIndex 4 with videoCount 5 gives 5 < 5, so the task does nothing;
        // currentIndex -1 advances to 0.
        if (playlist.currentIndex + 1 < playlist.videoCount &&
            playlist.currentIndex + 1 >= 0) {
            playlist.currentIndex = playlist.currentIndex + 1

            val cardId = playlist.currentTitle

            val showContent = CardSettings()
            showContent.cardId = cardId ?: ""
            showContent.showStats = playlist.currentIndex != playlist.videoCount - 1
            showContent.showGame = playlist.currentIndex > 0
            // Tags need a non-empty title and FLOAT_WINDOW mode; an invisible item overrides this
            // below.
            showContent.showTags = cardId?.isNotEmpty() == true && playlist.playMode == OpenProfileApi.PlayMode.FLOAT_WINDOW

            val item: VideoItem? = playlist.currentItem
            if (item != null && !item.isVisible) {
                showContent.showTags = false
                showContent.debug = true
                showContent.subtitleText = errorMsg
                showContent.cardId = ""

                playlist.listener?.onError(
                    item.videoId,
                    item.playIndex,
                    item.extraText
                )
            }

            // Stored on the playlist first, so later calls to showVideo(playerState) show this
            // card.
            playlist.playerState = showContent
            controller.controller?.showVideo(showContent)

            if (item != null) {
                playlist.listener?.onNextPlay(item.videoId)
            }
        }
    }
}
