/*
 * Plays a list of videos full screen in one of two activity subclasses, chosen by screen
 * orientation, and steps through the items. At the end it can hand playback to a floating player.
 * launch puts the model in a static map under its id and starts the activity with only that id.
 * The activity looks the model up lazily and removes it in onDestroy. onCreate attaches a
 * PlaybackListener to the VideoView's controller; its callbacks move model.currentIndex forward or
 * back and rebuild the card state the view shows. A shared finishing flag is set once playback is
 * handed to the floating player, and it tells onPause and onDestroy to leave the player alone.
 */
package com.bytedance.sdk.open.aweme.openprofile.ui.game

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.view.Surface
import com.bytedance.sdk.open.aweme.openprofile.CardSettings
import com.bytedance.sdk.open.aweme.openprofile.FloatPlayerManager
import com.bytedance.sdk.open.aweme.openprofile.OpenProfileCardManager
import com.bytedance.sdk.open.aweme.openprofile.PlaybackListener
import com.bytedance.sdk.open.aweme.openprofile.VideoPlaylistModel
import com.bytedance.sdk.open.aweme.openprofile.api.OpenProfileApi
import com.bytedance.sdk.open.aweme.openprofile.api.OpenProfileConstants
import com.bytedance.sdk.open.aweme.openprofile.videoview.VideoConstant
import com.bytedance.sdk.open.aweme.openprofile.videoview.VideoConstant.PlayState
import com.bytedance.sdk.open.aweme.openprofile.videoview.VideoView
import com.bytedance.sdk.open.aweme.utils.LogUtils
import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

open class NewVideoActivity : Activity() {
    companion object {
        private const val EXTRA_PLAY_LIST_MODEL_ID = "PLAY_LIST_MODEL_ID"

        @JvmStatic
        fun launch(context: Context, model: VideoPlaylistModel) {
            var targetClazz: Class<*>
            // 1: 横屏, 3: 反向横屏, 0: 跟随当前屏幕方向
            when (model.screenOrientation) {
                OpenProfileConstants.VIDEO_SCREEN_LANDSCAPE -> {
                    targetClazz = LandscapeVideoActivity::class.java
                }
                OpenProfileConstants.VIDEO_SCREEN_REVERSE_LANDSCAPE -> {
                    targetClazz = ReverseLandscapeVideoActivity::class.java
                }
                OpenProfileConstants.VIDEO_SCREEN_AUTO -> {
                    if (context is Activity) {
                        val display = context.windowManager.defaultDisplay
                        if (display.rotation == Surface.ROTATION_270) {
                            targetClazz = ReverseLandscapeVideoActivity::class.java
                        } else {
                            targetClazz = LandscapeVideoActivity::class.java
                        }
                    } else {
                        targetClazz = LandscapeVideoActivity::class.java
                    }
                }
                else -> {
                    targetClazz = LandscapeVideoActivity::class.java
                }
            }
            try {
                // The model is cached before the activity starts so the entry exists when the
                // activity reads it. If anything in this block throws, the entry is removed so the
                // map does not keep a model that no activity will ever clean up.
                cacheModel(model)
                val intent = Intent(context, targetClazz)
                intent.putExtra(EXTRA_PLAY_LIST_MODEL_ID, model.getId())
                // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a
                // context that is not an Activity.
                if (context !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
            } catch (e: Exception) {
                LogUtils.w(TAG, e.message)
                removeModel(model)
            }
        }

        private const val TAG = "NewVideoActivity"

        /**
         * Thread-safe map from model id to model. An entry lives from launch until the matching
         * activity's onDestroy, and launching again with the same id replaces the earlier entry.
         */
        private val models = ConcurrentHashMap<Int, VideoPlaylistModel>()

        private fun getModelById(modelId: Int): VideoPlaylistModel? {
            return models[modelId]
        }

        private fun cacheModel(model: VideoPlaylistModel) {
            // The model is handed over through this static map rather than the Intent, keyed by
            // getId(). The activity reads that id back from EXTRA_PLAY_LIST_MODEL_ID to find it
            // again.
            models[model.getId()] = model
        }

        private fun removeModel(model: VideoPlaylistModel) {
            models.remove(model.getId())
        }
    }

    private var videoView: VideoView? = null
    /**
     * Set only in onComplete, read in onPause, and consumed (reset to false) in onDestroy. It
     * marks that playback now belongs to the floating player.
     */
    private val finishing = AtomicBoolean(false)
    private var invalidMessage: String = ""

    /**
     * Reads the id on first use, with 0 if the extra is missing. If no cached model matches, it
     * falls back to a freshly built model, so model is never null.
     */
    private val modelLazy = lazy {
        val modelId = intent.getIntExtra(EXTRA_PLAY_LIST_MODEL_ID, 0)
        getModelById(modelId) ?: VideoPlaylistModel.VideoListBuilder().build()
    }

    private val model get() = modelLazy.value

    /**
     * A ringing call triggers the same restorePlayback call that onPause makes.
     */
    private val phoneStateListener = object : PhoneStateListener() {
        override fun onCallStateChanged(state: Int, phoneNumber: String) {
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                videoView!!.restorePlayback()
            }
            super.onCallStateChanged(state, phoneNumber)
        }
    }

    /**
     * clearActivity undoes the putActivityByKey registration made in onCreate, and the zero
     * animations suppress the exit transition.
     */
    override fun finish() {
        super.finish()
        OpenProfileCardManager.getInstance().clearActivity(model.showOpenId)
        overridePendingTransition(0, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(DynamicR.getResId("activity_new_video_activity", "layout"))
        // An empty list reports ERR_VIDEO_INDEX_INVALID, using an empty id when there is no
        // current item, and finishes before any view or listener is set up.
        if (model.videoList.size == 0) {
            model.listener?.onError(model.currentItem?.awemeId ?: "", OpenProfileConstants.ERR_VIDEO_INDEX_INVALID, "can't find video")
            finish()
            return
        }
        invalidMessage = getString(DynamicR.getResId("open_profile_video_invalid_msg", "string"))
        OpenProfileCardManager.getInstance().putActivityByKey(this, model.showOpenId)
        videoView = findViewById(DynamicR.getResId("video_view", "id"))

        // When a floating dialog already exists, its controller is reused, so playback carries
        // over from the floating window. Otherwise a new controller is set up, and the current
        // item is checked first.
        val manager = FloatPlayerManager.getInstance()
        val hasDialog = manager.dialog != null
        if (hasDialog) {
            model.playerState.showBadge = true
            videoView?.setController(manager.dialog?.controller, true)
        } else {
            val videoCardState = model.playerState
            videoCardState.cardId = model.currentTitle ?: ""
            val item = model.currentItem
            // Items whose isVisible is false keep playing but get the invalid-message subtitle and
            // an empty cardId, and the listener receives onError. The same marking is repeated in
            // each navigation callback below.
            if (item != null && !item.isVisible) {
                videoCardState.debug = true
                videoCardState.subtitleText = invalidMessage
                videoCardState.cardId = ""
                model.listener?.onError(item.videoId, item.playIndex, item.extraText)
            }
            videoView?.setUpController()
        }
        val controller = videoView?.controller
        controller?.setVideoStateListener(model.listener)
        // Each navigation callback below does its work inside runOnUiThread, so changes to
        // currentIndex and the card state happen on the main thread.
        controller?.setStateListener(object : PlaybackListener {
            override fun onPlay() {
                runOnUiThread {
                    // Bounds check before advancing: with videoCount 3 and currentIndex 2, the
                    // check gives 3 >= 3, so nothing happens. With currentIndex 1, the index
                    // becomes 2.
                    if (model.currentIndex + 1 >= model.videoCount || model.currentIndex + 1 < 0) return@runOnUiThread
                    model.currentIndex = model.currentIndex + 1
                    val cardId = model.currentTitle ?: ""

                    // A fresh CardSettings means flags set on the previous state, such as
                    // showShare or showTop, are not carried over.
                    val videoCardState = CardSettings()
                    videoCardState.cardId = cardId
                    // showStats is false only on the last item and showGame is false only on the
                    // first. With 3 items and index 1, both are true.
                    videoCardState.showStats = model.currentIndex != model.videoCount - 1
                    videoCardState.showGame = model.currentIndex > 0
                    videoCardState.showTags =
                        !TextUtils.isEmpty(cardId) && model.playMode == OpenProfileApi.PlayMode.FLOAT_WINDOW
                    val item = model.currentItem
                    if (item != null && !item.isVisible) {
                        videoCardState.showTags = false
                        videoCardState.debug = true
                        videoCardState.subtitleText = invalidMessage
                        videoCardState.cardId = ""
                        model.listener?.onError(item.videoId, item.playIndex, item.extraText)
                    }
                    model.playerState = videoCardState
                    videoView?.setEventListener(videoCardState)
                    item?.let { item ->
                        model.listener?.onNextPlay(item.videoId)
                    }
                }

            }

            override fun onSeek(cmd: Int) {
            }

            override fun onPause() {
            }

            override fun onPlayStateChange(playState: Int) {
                runOnUiThread {
                    // Any play state other than 7 is ignored here.
                    if (playState != PlayState.STATE_COMPLETED) return@runOnUiThread
                    // Same bounds as onPlay. This path is also taken from onCreate when the
                    // controller is null or replaying.
                    if (model.currentIndex + 1 >= model.videoCount || model.currentIndex + 1 < 0) {
                        LogUtils.d(TAG, "已经在最后一条")
                        return@runOnUiThread
                    }
                    model.currentIndex = model.currentIndex + 1
                    val cardId = model.currentTitle ?: ""

                    // Unlike onPlay and onStop, this path mutates the existing playerState, so its
                    // other flags survive. For that reason the else branch resets debug and
                    // subtitleText to CardSettings defaults, which clears an earlier invalid-item
                    // marking.
                    val videoCardState = model.playerState
                    videoCardState.cardId = cardId
                    videoCardState.showShare = true
                    videoCardState.showStats = model.currentIndex != model.videoCount - 1
                    videoCardState.showGame = model.currentIndex > 0
                    videoCardState.showTags =
                        !TextUtils.isEmpty(cardId) && model.playMode == OpenProfileApi.PlayMode.FLOAT_WINDOW
                    val item = model.currentItem
                    if (item != null && !item.isVisible) {
                        videoCardState.debug = true
                        videoCardState.subtitleText = invalidMessage
                        videoCardState.showTags = false
                        videoCardState.cardId = ""
                        model.listener?.onError(item.videoId, item.playIndex, item.extraText)
                    } else {
                        val defaults = CardSettings()
                        videoCardState.debug = defaults.debug
                        videoCardState.subtitleText = defaults.subtitleText
                    }
                    videoView?.setEventListener(videoCardState)
                    item?.let { item ->
                        model.listener?.onNextPlay(item.videoId)
                    }
                }
            }

            // Hands playback to the floating player. If no dialog exists but activityRef still
            // holds an activity, a dialog is shown for this model; then the dialog gets the
            // current card state and is revealed.
            override fun onComplete() {
                model.playerState.showTop = true
                val instance = FloatPlayerManager.getInstance()
                if (instance.dialog == null && instance.activityRef?.get() != null) {
                    instance.show(instance.activityRef?.get()!!, model)
                }
                instance.dialog?.setCurrentVideo(model.playerState)
                instance.reveal()
                // The flag is set before finish so the onPause and onDestroy that follow see it
                // and skip restorePlayback, release and close.
                finishing.set(true)
                finish()

            }

            // On error, both this screen and any floating player are closed.
            override fun onError() {
                finish()
                FloatPlayerManager.getInstance().close()
            }

            // Moves one item back and reports onPrePlay. With currentIndex 0, the check gives -1 <
            // 0 and nothing changes; with currentIndex 1, the index becomes 0.
            override fun onStop() {
                runOnUiThread {
                    if (model.currentIndex - 1 >= model.videoCount || model.currentIndex - 1 < 0) {
                        return@runOnUiThread
                    }
                    model.currentIndex = model.currentIndex - 1
                    val cardId = model.currentTitle ?: ""
                    val videoCardState = CardSettings()
                    videoCardState.cardId = cardId
                    videoCardState.showStats = model.currentIndex != model.videoCount - 1
                    videoCardState.showGame = model.currentIndex > 0
                    videoCardState.showTags =
                        !TextUtils.isEmpty(cardId) && model.playMode == OpenProfileApi.PlayMode.FLOAT_WINDOW
                    val item = model.currentItem
                    if (item != null && !item.isVisible) {
                        videoCardState.showTags = false
                        videoCardState.debug = true
                        videoCardState.subtitleText = invalidMessage
                        videoCardState.cardId = ""
                        model.listener?.onError(item.videoId, item.playIndex, item.extraText)
                    }
                    model.playerState = videoCardState
                    videoView?.setEventListener(videoCardState)
                    item?.let { item ->
                        model.listener?.onPrePlay(item.videoId)
                    }
                }
            }

        })
        // Tags follow only the play mode here. Navigation callbacks additionally require a
        // non-empty cardId.
        model.playerState.showTags = (model.playMode == OpenProfileApi.PlayMode.FLOAT_WINDOW)
        // With no controller, or one that is replaying, the code either advances via
        // onPlayStateChange(7) or, when already at the last item, just refreshes the card flags.
        if (controller == null || controller.isReplaying()) {
            // At the last item (for example index 2 of 3 items), only the flags are refreshed.
            // Otherwise the listener is invoked directly, which advances one item while the screen
            // opens.
            if (model.currentIndex + 1 >= model.videoList.size) {
                model.playerState.showStats = (model.currentIndex != model.videoCount - 1)
                model.playerState.showGame = (model.currentIndex > 0)
                videoView?.setEventListener(model.playerState)
            } else {
                // Replays the play state event with the value 7. onPlayStateChange treats only 7 as
                // "advance to the next item", so this moves playback one item forward on open.
                controller?.getStateListener()?.onPlayStateChange(PlayState.STATE_COMPLETED)
            }
        } else {
            // With an active, non-replaying controller, the current index is kept and only the
            // card flags are refreshed.
            model.playerState.showStats = (model.currentIndex != model.videoCount - 1)
            model.playerState.showGame = (model.currentIndex > 0)
            videoView?.setEventListener(model.playerState)
        }

        // Registered only after the early return for an empty list, so an activity that finished
        // early never listens for calls.
        registerPhoneStateListener()
    }

    override fun onDestroy() {
        super.onDestroy()

        // getAndSet consumes the flag. After a handover the player is not released, because the
        // floating window now owns it.
        if (finishing.getAndSet(false)) {
            //已在 onComplete 中交给悬浮窗继续播放
        } else if (videoView != null) {
            // Without a handover, a FULLSCREEN session reports CLOSE, the view is released and the
            // floating player is closed and reset.
            if (model.playMode == OpenProfileApi.PlayMode.FULLSCREEN) {
                model.listener?.onVideoAction(VideoConstant.VideoActionType.CLOSE)
            }
            videoView?.release()
            FloatPlayerManager.getInstance().close()
            FloatPlayerManager.reset()
        }

        // Cleanup here runs whether or not playback was handed over, so the model is always
        // dropped from the static map.
        removeModel(model)
        unRegisterPhoneStateListener()
    }

    /**
     * Because onComplete sets finishing before calling finish, the pause that follows the handover
     * skips restorePlayback.
     */
    override fun onPause() {
        super.onPause()
        if (!finishing.get()) {//已交给悬浮窗播放时不处理
            videoView!!.restorePlayback()
        }
    }

    override fun onResume() {
        super.onResume()
        // Paired with restorePlayback in onPause and in the call listener, so returning to the
        // foreground schedules a restore.
        videoView!!.scheduleRestore()
    }

    /**
     * Listens only for call-state changes, which reach phoneStateListener.
     */
    private fun registerPhoneStateListener() {
        val telephonyManager = getSystemService(TELEPHONY_SERVICE) as TelephonyManager
        telephonyManager?.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE)
    }

    /**
     * Passing LISTEN_NONE stops all callbacks to phoneStateListener.
     */
    private fun unRegisterPhoneStateListener() {
        val telephonyManager = getSystemService(TELEPHONY_SERVICE) as TelephonyManager
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE)
    }
}
