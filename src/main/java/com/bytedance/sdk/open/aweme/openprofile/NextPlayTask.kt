package com.bytedance.sdk.open.aweme.openprofile

import com.bytedance.sdk.open.aweme.openprofile.api.OpenProfileApi

/**
 * Moves the playlist to the next item and builds its card state. Nothing happens at the last
 * index.
 */
internal class NextPlayTask(
    private val controller: FloatWindowController,
    private val errorMsg: String
) : Runnable {
    override fun run() {
        val playlist = controller.playListModel
        if (playlist.getCurrentIndex() + 1 < playlist.getVideoCount() &&
            playlist.getCurrentIndex() + 1 >= 0) {
            playlist.setCurrentIndex(playlist.getCurrentIndex() + 1)

            val cardId = playlist.getCurrentTitle()

            val showContent = CardSettings()
            showContent.cardId = cardId ?: ""
            // Example: with 5 videos at index 4, showStats is false. At index 0, showGame is
            // false.
            showContent.showStats = playlist.getCurrentIndex() != playlist.getVideoCount() - 1
            showContent.showGame = playlist.getCurrentIndex() > 0
            showContent.showTags = cardId?.isNotEmpty() == true && playlist.getPlayMode() == OpenProfileApi.PlayMode.FLOAT_WINDOW

            val item: VideoPlayInfo? = playlist.getCurrentItem()
            // An item that is not visible shows errorMsg with an empty card in place of its
            // content, and its error is reported to the listener.
            if (item != null && !item.isVisible) {
                showContent.showTags = false
                showContent.debug = true
                showContent.subtitleText = errorMsg
                showContent.cardId = ""

                playlist.getListener()?.onError(
                    item.videoId,
                    item.playIndex,
                    item.extraText
                )
            }

            playlist.setPlayerState(showContent)
            controller.controller?.showVideo(showContent)

            if (item != null) {
                playlist.getListener()?.onNextPlay(item.videoId)
            }
        }
    }
}
