/*
 * Holds one floating-player playlist: the items, the cursor into them, the state card for the
 * current item, and the listener, play mode and orientation it was created with. Instances come
 * only from VideoListBuilder, because the constructor is private and four of the setters are
 * private. currentIndex, playerState, playMode and lastBounds stay writable for the code that
 * plays the list.
 */
package com.bytedance.sdk.open.aweme.openprofile

import android.text.TextUtils
import com.bytedance.sdk.open.aweme.openprofile.api.OpenProfileApi
import com.bytedance.sdk.open.aweme.openprofile.api.VideoStateListener
import java.util.concurrent.atomic.AtomicInteger

class VideoPlaylistModel private constructor() {

    // 所有播放列表
    var videoList = arrayListOf<VideoItem>()
        private set
    // 当前播放列表的游标
    var currentIndex = 0
    // 用户信息
    var showOpenId: String = ""
        private set
    // 视频状态回调
    var listener: VideoStateListener? = null
        private set
    // 提供视频播放状态数据
    var playerState: CardSettings = CardSettings()
    var playMode: OpenProfileApi.PlayMode? = null
    var screenOrientation: Int = 0
        private set
    var lastBounds: Pair<Int, Int>? = null

    /**
     * The id is drawn from the shared counter on the first getId call and kept after that. The
     * counter starts at 1 and increments before returning, so the first model to ask gets 2.
     */
    private val nextIdLazy: Lazy<Int> = lazy { PlaylistCompanion.nextId() }

    fun getId(): Int = nextIdLazy.value

    val videoCount get() = videoList.size

    /**
     * Null when currentIndex is outside the list, including any index on an empty list.
     */
    val currentItem: VideoItem?
        get() = videoList.getOrNull(currentIndex)

    /**
     * Takes the first non-empty entry of the current item's videoUrlList, or null if there is
     * none.
     */
    val currentTitle: String?
        get() = videoList.getOrNull(currentIndex)?.videoUrlList?.firstOrNull { !TextUtils.isEmpty(it) }



    class VideoListBuilder {
        private var videoList = ArrayList<VideoItem>()
        private var videoIndex = 0
        private var listener: VideoStateListener? = null
        private var showOpenId: String = ""
        // 屏幕方向
        private var screenOrientation: Int = 0
        private var playMode: OpenProfileApi.PlayMode? = null

        fun setScreenOrientation(screenOrientation: Int): VideoListBuilder {
            this.screenOrientation = screenOrientation
            return this
        }

        fun setPlayMode(playMode: OpenProfileApi.PlayMode): VideoListBuilder {
            this.playMode = playMode
            return this
        }

        fun setListener(listener: VideoStateListener): VideoListBuilder {
            this.listener = listener
            return this
        }
        fun setShowOpenId(showOpenId: String): VideoListBuilder {
            this.showOpenId = showOpenId
            return this
        }


        /**
         * Keeps the caller's list itself, so every model built from this builder shares it with
         * the caller.
         */
        fun setVideoList(videoList: java.util.ArrayList<VideoItem>): VideoListBuilder {
            this.videoList = videoList
            return this
        }

        /**
         * Not checked against the list size; an out-of-range index makes currentItem and
         * currentTitle return null.
         */
        fun setVideoIndex(videoIndex: Int): VideoListBuilder {
            this.videoIndex = videoIndex
            return this
        }

        fun build(): VideoPlaylistModel {
            return VideoPlaylistModel().apply {
                videoList = this@VideoListBuilder.videoList
                currentIndex = this@VideoListBuilder.videoIndex
                listener = this@VideoListBuilder.listener
                showOpenId = this@VideoListBuilder.showOpenId
                screenOrientation = this@VideoListBuilder.screenOrientation
                currentIndex = this@VideoListBuilder.videoIndex
                playMode = this@VideoListBuilder.playMode
            }
        }
    }

    companion object PlaylistCompanion {
        private val idCounterLazy: Lazy<AtomicInteger> =
            lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AtomicInteger(1) }

        private val idCounter
            get() = idCounterLazy.value

        @JvmStatic
        fun nextId(): Int = idCounter.incrementAndGet()
    }
}
