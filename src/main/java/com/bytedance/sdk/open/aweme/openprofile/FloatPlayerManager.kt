/*
 * Holds one process-wide manager for a floating video window. show() stores the host Activity
 * weakly and builds a FloatWindowController for a playlist, and later calls forward lifecycle and
 * visibility changes to that controller. The showing flag gates those calls. Auto-play, close
 * permission and last bounds sit in the companion, so they outlive any single window until reset()
 * runs.
 */
package com.bytedance.sdk.open.aweme.openprofile

import android.app.Activity
import com.bytedance.sdk.open.aweme.openprofile.videoview.VideoConstant
import java.lang.ref.WeakReference

// 流程单例
class FloatPlayerManager {

    // 当前显示的页面
    var activityRef: WeakReference<Activity>? = null
    /**
     * show() does not set this; only reveal() turns it on. A window must be revealed before
     * pauseDialog, resumeDialog, dismiss, onStart and onStop do anything.
     */
    var showing = false
    // 弹窗对象
    var dialog: FloatWindowController? = null
    companion object ManagerCompanion {
        // 最小滑动距离
        const val MIN_DRAG_DISTANCE = 10f
        // 校验最大的滑动距离 MotionEvent.ACTION_UP 判断进入触摸和移动之间的阈值
        const val MAX_DRAG_DISTANCE = 20f
        /**
         * Volatile so that a thread skipping the lock in getInstance still sees a fully
         * constructed instance.
         */
        @Volatile
        private var instance: FloatPlayerManager? = null

        private var autoPlayEnabled = false
        private var lastBounds: Pair<Int, Int>? = null
        private var closeAllowed: Boolean = true

        @JvmStatic
        fun getInstance(): FloatPlayerManager {
            // Checked again inside the lock so that two threads racing past the first check create
            // only one manager.
            if (instance == null) {
                synchronized(FloatPlayerManager::class.java) {
                    if (instance == null) {
                        instance = FloatPlayerManager()
                    }
                }
            }
            return instance!!
        }

        fun setLastBounds(bounds: Pair<Int, Int>?) {
            lastBounds = bounds
        }

        fun getLastBounds(): Pair<Int, Int>? = lastBounds

        fun setAutoPlayEnabled(enabled: Boolean) {
            autoPlayEnabled = enabled
        }

        fun isAutoPlayEnabled(): Boolean = autoPlayEnabled

        fun setCloseAllowed(allowed: Boolean) {
            closeAllowed = allowed
        }

        fun isCloseAllowed(): Boolean = closeAllowed
        fun reset() {
            setAutoPlayEnabled(false)
            setCloseAllowed(true)
            setLastBounds(null)
        }
    }

    /**
     * 播放展示
     */
    fun show(activity: Activity, model: VideoPlaylistModel) {
        activityRef = WeakReference(activity)
        dialog = FloatWindowController(activity, model)
        dialog?.updateVideoModel(model.playerState)
        // Saved bounds from the companion replace the model's own, and only when they are
        // non-null.
        lastBounds?.let { model.lastBounds = it }
    }

    /**
     * 关闭
     */
    fun close() {
        // The CLOSE action is sent first because it reaches the listener through dialog, which is
        // cleared below.
        dialog?.playListModel?.listener?.onVideoAction(VideoConstant.VideoActionType.CLOSE)
        dialog?.show()
        showing = false
        activityRef?.clear()
        dialog = null

    }

    /*
      暂停展示
     */
    fun pauseDialog() {
        if(!showing) return
       dialog?.expand()
    }

    /**
     * 播放展示
     */
    fun resumeDialog() {
        if(!showing) return
        dialog?.collapse()
    }



    fun getCurrentInfo(): CardSettings? {
        return dialog?.videoModel
    }
    /**
     * 隐藏弹窗
     */
    fun dismiss() {
        if(!showing) return
        showing = false
        dialog?.dismiss()
    }

    fun onStart() {
        if(!showing) return
        dialog?.pause()
    }

    fun onStop() {
        if(!showing) return
        dialog?.startPlayback()
    }

    /**
     * 显示悬浮窗
     */
    fun reveal() {
        if(showing) return
        showing = true
        dialog?.release()
        dialog?.hide()
    }

}
