/*
 * Turns player callbacks into playlist moves for the floating window. onStop steps back one item
 * and a completed play state steps forward one, each posted to the main thread. Both runnables
 * move model.currentIndex and build new CardSettings for the new item. They store those settings
 * as playerState, pass them to the window controller and notify the model's listener. onPlay hands
 * off to NextPlayTask, and onSeek reacts only to command 2007, which unlocks the window.
 */
package com.bytedance.sdk.open.aweme.openprofile

import android.text.TextUtils
import com.bytedance.sdk.open.aweme.openprofile.api.OpenProfileApi
import com.bytedance.sdk.open.aweme.openprofile.videoview.VideoConstant.PlayState
import com.bytedance.sdk.open.aweme.utils.LogUtils
import com.bytedance.sdk.open.aweme.utils.ThreadUtils

/**
 * 播放器回调监听
 */
class PlayerEventAdapter(floatWindow: FloatWindowController, subtitleText: String): PlaybackListener {
    val floatWindow = floatWindow
    val subtitleText = subtitleText
    override fun onStop() {
        ThreadUtils.postInMain(PrevVideoRunnable(this))
    }
    override fun onPlay() {
        ThreadUtils.postInMain(NextPlayTask(floatWindow, subtitleText))
    }
    override fun onPause() {}


    override fun onSeek(cmd: Int) {
        when (cmd) {
            2007 -> {
                floatWindow.setLocked(false)
            }
        }
    }

    /**
     * The play state callback drives forward navigation; the runnable acts only when state is 7.
     */
    override fun onPlayStateChange(state: Int) {
        ThreadUtils.postInMain(NextVideoRunnable(this, state))
    }

    override fun onComplete() {
    }

    override fun onError() {
    }

    private class PrevVideoRunnable(private val adapter: PlayerEventAdapter) : Runnable {
        override fun run() {
            val model = adapter.floatWindow.playListModel
            // Steps back only while the new index stays in range. At index 0 nothing happens; at
            // index 3 of 5 items the index moves to 2.
            if (model.currentIndex - 1 < model.videoCount && model.currentIndex - 1 >= 0) {
                --model.currentIndex
                val title = model.currentTitle
                val state = CardSettings()
                state.cardId = title ?: ""
                // Stats are hidden on the last item and game on the first. Tags need a non-empty
                // title and FLOAT_WINDOW play mode, so a null playMode hides them.
                state.showStats = model.currentIndex != model.videoCount - 1
                state.showGame = model.currentIndex > 0
                state.showTags = !TextUtils.isEmpty(title) && model.playMode === OpenProfileApi.PlayMode.FLOAT_WINDOW
                val item = model.currentItem
                // For a hidden item, the card becomes a debug card carrying the adapter's subtitle
                // and an empty card id, and the listener's onError receives the item's details.
                if (item != null && !item.isVisible) {
                    state.showTags = false
                    state.debug = true
                    state.subtitleText = adapter.subtitleText
                    state.cardId = ""
                    model.listener?.onError(item.videoId, item.playIndex, item.extraText)
                }
                model.playerState = state
                adapter.floatWindow.controller?.showVideo(state)
                if (item != null) {
                    model.listener?.onPrePlay(item.videoId)
                }
            }
        }
    }

    /**
     * Like the previous-item path, this builds a fresh CardSettings and replaces the model's
     * playerState, so fields set for an earlier item (debug, subtitleText) do not carry over.
     */
    private class NextVideoRunnable(private val adapter: PlayerEventAdapter, val state: Int) : Runnable {
        override fun run() {
            if (state == PlayState.STATE_COMPLETED) {
                val model = adapter.floatWindow.playListModel
                // With 5 items, index 4 fails this check because 5 is not below 5, and only a log
                // line is written.
                if (model.currentIndex + 1 < model.videoCount && model.currentIndex + 1 >= 0) {
                    ++model.currentIndex
                    val title = model.currentTitle ?: ""
                    val cardState = CardSettings()
                    // Stored before its fields are filled, so the later writes through
                    // model.playerState change this same object.
                    model.playerState = cardState
                    cardState.cardId = title
                    // Only the forward path sets showShare; the backward path does not set it.
                    cardState.showShare = true
                    cardState.showStats = model.currentIndex != model.videoCount - 1
                    cardState.showGame = model.currentIndex > 0
                    cardState.showTags = !TextUtils.isEmpty(title) && model.playMode === OpenProfileApi.PlayMode.FLOAT_WINDOW
                    val item = model.currentItem
                    if (item != null && !item.isVisible) {
                        model.playerState.debug = true
                        model.playerState.subtitleText = adapter.subtitleText
                        adapter.floatWindow.playListModel.playerState.showTags = false
                        model.playerState.cardId = ""
                        model.listener?.onError(item.videoId, item.playIndex, item.extraText)
                    }
                    adapter.floatWindow.controller?.showVideo(cardState)
                    if (item != null) {
                        model.listener?.onNextPlay(item.videoId)
                    }
                } else {
                    LogUtils.d(adapter.floatWindow.TAG, "已经在最后一条")
                }
            }
        }
    }
}
