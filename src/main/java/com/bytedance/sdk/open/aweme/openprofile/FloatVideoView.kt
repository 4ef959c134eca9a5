/*
 * Draws the floating player's toolbar of play/pause, full-screen and close buttons, and decides
 * when those buttons are visible. Callers drive it through requestPlay, requestPause and
 * requestTemporaryPause, which post messages to a CallbackHandler built with this view as its
 * listener. onMessage then switches the icon, resumeOnShow and visibility. Showing the controls
 * always cancels a pending auto-hide, and a new 3 second hide is armed only while the play/pause
 * button is visible. Clicks go to a FloatVideoListener, and the root's touch listener tells taps
 * from drags.
 */
package com.bytedance.sdk.open.aweme.openprofile

import android.content.Context
import android.os.Message
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR
import kotlin.math.abs

/**
 * 悬浮窗控制组件
 */
class FloatVideoView: VideoOverlayView(), View.OnClickListener,  CallbackHandler.MessageListener  {

    val handler = CallbackHandler(this)
    private val MSG_AUTO_HIDE = 1002
    private val MSG_TEMP_PAUSE = 1003
    private val MSG_PLAY = 1004
    private val MSG_PAUSE = 1005


    // true 表示是被动暂停状态,手动会恢复播放状态
    var resumeOnShow: Boolean = false
    // 播放暂停视图
    var playPauseButton: ImageView? = null
    // 全屏
    var fullScreenButton: ImageView? = null
    // 关闭
    var closeButton: ImageView? = null
    // 是否发生过拖动
    var pinned: Boolean = false
    // 按下坐标x
    private var downX = 0f
    // 按下坐标y
    private var downY = 0f
    // 按下时间
    private var downTime = 0L
    // 按压时长
    private var pressTime = 0L

    /**
     * Built on first access from whatever the three button fields hold at that moment. attachTo
     * must assign them before any applyVisibility call; if the array is read earlier, it keeps
     * nulls for good.
     */
    private val controlViews by lazy {
        arrayOf<View?>(playPauseButton, fullScreenButton, closeButton)
    }

    // true 悬浮窗播放中，false 悬浮窗暂停中
    var playing: Boolean = true

    var callback: FloatVideoListener? = null

    override fun onMessage(msg: Message?) {
        when (msg?.what) {
            MSG_AUTO_HIDE -> {
                applyVisibility(false)
            }
            MSG_TEMP_PAUSE -> {
                // Marks a passive pause: the controls stay up with no auto-hide timer, and the
                // next play/pause tap clears the flag and restarts the timer.
                resumeOnShow = true
                updatePlayIcon(false)
                applyVisibility(true)
            }
            MSG_PLAY -> {
                updatePlayIcon(true)
                resumeOnShow = false
                applyVisibility(true)
                // Scheduled after the controls are made visible, because scheduleAutoHide does
                // nothing while the play/pause button is hidden.
                scheduleAutoHide()
            }

            MSG_PAUSE -> {
                // Ignored when already paused, so a repeated pause request does not show the
                // controls again.
                if (playing) {
                    updatePlayIcon(false)
                    resumeOnShow = false
                    applyVisibility(true)
                }
            }
            else -> {
            }
        }
    }

    override fun getLayoutResId(): Int = DynamicR.getResId("float_video_tool_bar_layout", "layout")

    override fun getViewId(): Int = DynamicR.getResId("float_video_tool_bar_layout", "id")

    override fun attachTo(context: Context?, parent: ViewGroup?) {
        super.attachTo(context, parent)
        val root = view ?: return

        val custom = root.findViewById<ImageView>(DynamicR.getResId("float_video_play_pause_iv", "id"))
        if (custom != null) {
            custom.setOnClickListener(this)
        }
        playPauseButton = custom

        val customFullScreen = root.findViewById<ImageView>(DynamicR.getResId("float_video_full_screen_iv", "id"))
        if(customFullScreen != null) {
            customFullScreen.setOnClickListener(this)
        }
        fullScreenButton = customFullScreen

        val customClose = root.findViewById<ImageView>(DynamicR.getResId("float_video_close_iv", "id"))
        if(customClose != null) {
            customClose.setOnClickListener(this)
        }
        closeButton = customClose
        setupTouchListener()
        view.visibility = View.GONE
    }

    private fun setupTouchListener() {
        view?.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent?): Boolean {
                event?.let { Log.d("floatplugin", it.action.toString()) }
                when (event?.action) {
                    MotionEvent.ACTION_DOWN -> {
                        downX = 0f
                        downY = 0f
                        downTime = System.currentTimeMillis()
                        // Returning true claims the gesture, so this listener receives the MOVE
                        // and UP events that follow. Both totals restart at zero for each press.
                        return true
                    }
                    MotionEvent.ACTION_MOVE -> {
                        // Each move event adds the absolute gap between its screen and view-local
                        // coordinates, so the totals grow with the number of move events.
                        downX += abs(event.rawX - event.x)
                        downY += abs(event.rawY - event.y)
                        pinned = true
                    }
                    MotionEvent.ACTION_UP -> {
                        pressTime = System.currentTimeMillis() - downTime
                        // A press counts as a drag only when it lasts over 200 ms and either total
                        // passes MAX_DRAG_DISTANCE (20). A 350 ms press with downX 25 returns here
                        // without touching the controls, while a 150 ms press shows them whatever
                        // the totals.
                        if (pressTime > 200 && (downX > FloatPlayerManager.MAX_DRAG_DISTANCE || downY > FloatPlayerManager.MAX_DRAG_DISTANCE)) {
                            return false
                        }
                        // 点击悬浮窗时显示控制按钮，同时取消自动隐藏
                        applyVisibility(true)
                        // 用户触摸悬浮窗，重新开启计时
                        if (!resumeOnShow && playing) {
                            // Skipped while passively paused or paused by the user, so the
                            // controls stay up until play resumes.
                            scheduleAutoHide()
                        }
                        v.parent.requestDisallowInterceptTouchEvent(false)
                    }
                    else -> {
                    }
                }
                return false
            }
        })
    }


    override fun onClick(v: View?) {
        if (v == null || v.visibility == View.GONE) return
        when (v.id) {
            DynamicR.getResId("float_video_play_pause_iv", "id") -> {
                // Flips playing first, so the branches and the callback below see the new state.
                updatePlayIcon(!playing)
                if (!playing) {
                    // 暂停时取消自动隐藏
                    cancelAutoHide()
                }
                callback?.onPlayingChanged(playing)
                // A tap after a passive pause ends that pause and restarts the timer, which starts
                // only if the button is visible.
                if (resumeOnShow) {
                    resumeOnShow = false
                    scheduleAutoHide()
                }

            }
            DynamicR.getResId("float_video_full_screen_iv", "id") -> {
                callback?.onFullScreenClick()
            }
            DynamicR.getResId("float_video_close_iv", "id") -> {
                callback?.onCloseClick()
            }
        }
    }

    // 临时暂停，
    fun requestTemporaryPause() {
        handler.sendEmptyMessage(MSG_TEMP_PAUSE)
    }

    // 整个项目进入暂停
    fun requestPause() {
        handler.sendEmptyMessage(MSG_PAUSE)

    }

    // 整个项目进入播放
    fun requestPlay() {
        handler.sendEmptyMessage(MSG_PLAY)
    }

    private fun scheduleAutoHide() {
        if (playPauseButton?.visibility != View.VISIBLE) return
        // Each call queues another delayed hide; cancelAutoHide removes every pending one at once.
        handler.sendEmptyMessageDelayed(MSG_AUTO_HIDE, 3000L)
    }

    private fun cancelAutoHide() {
        handler.removeMessages(MSG_AUTO_HIDE)
    }

    private fun applyVisibility(visible: Boolean) {
        if (visible) cancelAutoHide()
        val target = if (visible) View.VISIBLE else View.GONE
        controlViews.forEach { child ->
            child?.visibility = target
        }
    }
    // 更新播放暂停ui
    private fun updatePlayIcon(playing: Boolean) {
        // The field is set before the icon is looked up because getPlayPauseIconRes reads
        // this.playing, not the parameter.
        this.playing = playing
        playPauseButton?.setImageResource(getPlayPauseIconRes())
    }

    // 获取播放暂停图标资源
    private fun getPlayPauseIconRes(): Int {
        val drawableName = if (playing)
            "open_profile_float_video_pause_icon"
        else
            "open_profile_float_video_play_icon"
        return DynamicR.getResId(drawableName, "drawable")
    }

    interface FloatVideoListener {

        /**
         * 点击播放按钮时触发
         * @param isPlaying true 播放中 false 暂停
         */
        fun onPlayingChanged(isPlaying: Boolean)

        /**
         * 全屏点击回调
         */
        fun onFullScreenClick()

        /**
         * 关闭
         */
        fun onCloseClick();
    }
}
