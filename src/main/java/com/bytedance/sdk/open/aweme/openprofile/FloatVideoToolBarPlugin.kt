/*
 * Reacts to player events by lazily building a FloatVideoView on event code 200 and then passing
 * later events on to it. It also turns the view's button callbacks into host video actions. Every
 * event is finally handed to the base plugin.
 */
package com.bytedance.sdk.open.aweme.openprofile

import android.util.Log

/**
 * 视频浮层工具条插件：基于事件协议在非全屏时展示播放控制与关闭，并驱动播放/暂停/全屏/关闭命令。
 */
internal class FloatVideoToolBarPlugin : BaseVideoPlugin() {
    private val tag = "video_FloatVideoToolBarPlugin"
    private var toolBar: FloatVideoView? = null

    /**
     * The toolbar is created at most once; later calls return early, so repeated 200 events never
     * attach a second view.
     */
    private fun initToolBar() {
        if (this.toolBar != null) {
            return
        }
        val view = FloatVideoView()
        view.attachTo(this.getContext(), this.getGestureView())
        view.callback = object : FloatVideoView.FloatVideoListener {
            override fun onPlayingChanged(isPlaying: Boolean) {
                // A playing state sends action 2007 and a paused state sends 2008; close sends
                // 1008 and full screen sends 1003.
                val command = if (isPlaying) 2007 else 2008
                this@FloatVideoToolBarPlugin.getHost().onVideoAction(command)
            }

            override fun onCloseClick() {
                this@FloatVideoToolBarPlugin.getHost().onVideoAction(1008)
            }

            override fun onFullScreenClick() {
                this@FloatVideoToolBarPlugin.getHost().onVideoAction(1003)
            }
        }
        this.toolBar = view
    }

    override fun onEvent(event: PlayerEvent?): Boolean {
        if (event != null) {
            Log.d(this.tag, "handleVideoEvent: " + event.code)
            val code = event.code
            // Codes 102, 103 and 104 call play, pause and temporary pause on the toolbar; because
            // of the ?. calls, each does nothing until code 200 has created it.
            if (code != 200) {
                if (code != 202) {
                    if (code != 102) {
                        if (code != 103) {
                            if (code == 104) {
                                this.toolBar?.requestTemporaryPause()
                            }
                        } else {
                            this.toolBar?.requestPause()
                        }
                    } else {
                        this.toolBar?.requestPlay()
                    }
                } else {
                    // The toolbar is hidden while the fullscreen flag is true and shown otherwise.
                    val fullscreen = event.data.getBoolean("fullscreen")
                    this.toolBar?.setVisible(!fullscreen)
                }
            } else {
                this.initToolBar()
            }
        }
        // Every event, handled here or not, still goes to the base plugin, and that result is what
        // gets returned.
        return super.onEvent(event)
    }
}
