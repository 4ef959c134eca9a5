/*
 * Runs a video player in a panel window attached to the host activity's window token, and switches
 * it between a small draggable window and a fullscreen landscape view. release() builds the panel
 * and the VideoViewPlugin controller with its plugins, hide() adds the panel to the WindowManager
 * and starts playback, and show() removes the window and drops every reference. Every size or
 * position change is written into the shared layoutParams and pushed with updatePanelLayout.
 * expand() and collapse() flip isFill, which decides whether setVideoSize, onMove and the playback
 * callbacks act on the small window or the fullscreen view.
 */
package com.bytedance.sdk.open.aweme.openprofile

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.PixelFormat
import android.os.Build
import android.os.Bundle
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.bytedance.sdk.open.aweme.openprofile.api.OpenProfileApi
import com.bytedance.sdk.open.aweme.openprofile.api.OpenProfileConstants
import com.bytedance.sdk.open.aweme.openprofile.videoview.VideoConstant.PlayState
import com.bytedance.sdk.open.aweme.openprofile.videoview.ui.VideoRenderView
import com.bytedance.sdk.open.aweme.utils.LogUtils
import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR

class FloatWindowController(
    val activity: Activity, val playListModel: VideoPlaylistModel
) : FloatVideoLayout.MoveListener, BottomPanel {
    val TAG = "video_FloatView"

    /**
     * Width of the long side of the small window, in pixels; with a density of 2 this is 524.
     */
    private val floatWidth: Int by lazy {
        DensityUtils.dpToPx(activity, 262f).toInt()
    }

    private val topMargin: Int by lazy {
        DensityUtils.dpToPx(activity, 10f).toInt()
    }

    private val horMargin: Int by lazy {
        DensityUtils.dpToPx(activity, 20f).toInt()
    }

    private val windowManager: WindowManager by lazy {
        activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    }

    /**
     * Each callback first checks that the event is for the host activity, because the callbacks
     * are registered on the whole application.
     */
    private val lifecycleCallbacks: Application.ActivityLifecycleCallbacks by lazy {
        object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            }

            override fun onActivityStarted(activity: Activity) {
                if (this@FloatWindowController.activity != activity) {
                    return
                }
                // Hides and then shows the video view, so it gets a visibility change each time
                // the activity starts.
                mVideoView?.visibility = View.GONE
                mVideoView?.visibility = View.VISIBLE
            }

            override fun onActivityResumed(activity: Activity) {
                if (this@FloatWindowController.activity != activity) {
                    return
                }
                if (FloatPlayerManager.getInstance().showing && !isLocked()) {
                    controller?.startPlayback()
                }
            }

            override fun onActivityPaused(activity: Activity) {
                if (this@FloatWindowController.activity != activity) {
                    return
                }

                // Locks when paused while not playing, so onActivityResumed does not start
                // playback that was not running before.
                if (controller?.isPlaying() != true) {
                    setLocked(true)
                }

                if (FloatPlayerManager.getInstance().showing) {
                    controller?.pause()
                }
            }

            override fun onActivityStopped(activity: Activity) {
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            override fun onActivityDestroyed(activity: Activity) {
                if (this@FloatWindowController.activity != activity) {
                    return
                }
                FloatPlayerManager.getInstance().close()
            }
        }
    }

    /**
     * Computed on each read, so expand() applies the flag set that suits the running SDK level.
     */
    private val systemUiFlags: Int
        get() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                return (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                return View.SYSTEM_UI_FLAG_FULLSCREEN
            } else {
                return View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            }
        }

    /**
     * Built once on first access, so the activity's window token is read only at that moment;
     * width, height, x and y are changed in place later.
     */
    val layoutParams: WindowManager.LayoutParams by lazy {
        WindowManager.LayoutParams().apply {
            width = WindowManager.LayoutParams.WRAP_CONTENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
            windowAnimations = 0
            type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL
            flags = flags or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
            format = PixelFormat.TRANSLUCENT
            token = activity.window.decorView.windowToken
            gravity = Gravity.START or Gravity.TOP
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
        }
    }

    /**
     * Holds the WRAP_CONTENT or MATCH_PARENT constants, not pixels, until setVideoSize writes real
     * sizes.
     */
    private val viewWidth: Int
        get() = layoutParams.width

    private val viewHeight: Int
        get() = layoutParams.height

    /**
     * The default dock is bottom-left; applyDockPosition reads these two flags.
     */
    private var alignRight: Boolean = false
    private var alignBottom: Boolean = true
    private var xSaved: Int = 0
    private var ySaved: Int = 0
    /**
     * Center of the small window, kept so collapse() can restore the window at the same center
     * after a resize.
     */
    private var centerX: Int = 0
    private var centerY: Int = 0
    /**
     * showFirst marks the first setVideoSize call and firstSmall the first collapse(); each picks
     * an initial position once.
     */
    private var showFirst = true
    private var firstSmall = true
    private var scrLocked: Boolean = false
    private var isFill: Boolean = false
    private var swapping = false
    private var swapPending = false
    /**
     * Saved by expand() and restored and cleared by cancelImmerse().
     */
    private var screenOldFlag: Int? = null
    private var orientationBasePad: Int? = null
    /**
     * Aspect class of the last video size, compared in setVideoSize to decide whether to dock
     * again.
     */
    private var orientation: Orientation? = null
    var videoModel: CardSettings? = null
        private set
    var mVideoView: VideoRenderView? = null
        private set

    var controller: VideoViewPlugin? = null
    private var mPanel: FloatVideoLayout? = null

    private val phoneStateListener = object : PhoneStateListener() {
        override fun onCallStateChanged(state: Int, phoneNumber: String?) {
            // Pauses playback when a call starts ringing.
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                controller?.pause()
            }
        }
    }

    /**
     * created makes release() run once; dismissed makes dismiss() run once until hide() clears it.
     */
    private var created = false
    private var dismissed = false

    init {
        videoModel = playListModel.playerState
    }

    fun isLocked(): Boolean {
        return scrLocked
    }

    /**
     * Restores only what expand() saved and sets each saved value back to null, so a second call
     * changes nothing.
     */
    private fun cancelImmerse(activity: Activity) {
        val w = activity.window
        if (w != null) {
            val decorView = w.decorView
            if (decorView != null) {
                val oldFlag = screenOldFlag
                if (oldFlag != null) {
                    decorView.systemUiVisibility = oldFlag
                    screenOldFlag = null
                }
            }
        }
        val oldOrientation = orientationBasePad
        if (oldOrientation != null) {
            activity.requestedOrientation = oldOrientation
            orientationBasePad = null
        }
    }

    /**
     * Updates only while the panel is attached, because WindowManager.updateViewLayout throws for
     * a view it does not hold; before KitKat, a non-null windowToken stands in for
     * isAttachedToWindow.
     */
    private fun updatePanelLayout(params: ViewGroup.LayoutParams) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (mPanel?.isAttachedToWindow == true) {
                windowManager.updateViewLayout(mPanel, params)
            }
        } else if (mPanel?.windowToken != null) {
            windowManager.updateViewLayout(mPanel, params)
        }
    }

    /**
     * A null argument keeps the current flag. Example: screen width 1080, horMargin 40 and
     * viewWidth 524 with alignRight give x = 1080 - 40 - 524 = 516; without alignRight, x = 40.
     */
    private fun applyDockPosition(dockRight: Boolean?, dockBottom: Boolean?) {
        val screenHeight = DensityUtils.getScreenHeight(activity)
        val screenWidth = DensityUtils.getScreenWidth(activity)
        dockRight?.let { alignRight = it }
        dockBottom?.let { alignBottom = it }
        moveWithinScreen(if (alignRight) screenWidth - horMargin - viewWidth else horMargin, if (alignBottom) screenHeight - topMargin - viewHeight else topMargin)
    }

    private fun moveWithinScreen(xf: Int, yf: Int) {
        val screenWidth = DensityUtils.getScreenWidth(activity)
        val screenHeight = DensityUtils.getScreenHeight(activity)
        val vw = viewWidth
        val vh = viewHeight
        // Clamps into the margins. Example: width 1080, vw 524, margin 40; xf = 900 gives
        // min(max(900, 40), 516) = 516, and xf = 0 gives 40.
        val rx = minOf(maxOf(xf, horMargin), screenWidth - vw - horMargin)
        val ry = minOf(maxOf(yf, topMargin), screenHeight - vh - topMargin)
        LogUtils.d(TAG, "tranPos: viewWidth: $vw  viewHeight: $vh  screenHeight: $screenHeight screenWidth:$screenWidth")
        LogUtils.d(TAG, "tranPos: x:$xf y:$yf destX: $rx  destY: $ry")
        setPosition(rx, ry)
    }

    /**
     * Turns a center point into a top-left corner: center 302 with width 524 gives 302 - 262 = 40.
     */
    private fun moveToCenter(cx: Int, cy: Int) {
        val vw = viewWidth
        val vh = viewHeight
        moveWithinScreen(cx - vw / 2, cy - vh / 2)
    }

    private fun registerPhoneListener() {
        val phoneMgr = activity.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        phoneMgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE)
    }

    private fun bindVideoListener() {
        val fullscreenAdapter = PlayerEventAdapter(
            this@FloatWindowController,
            activity.getString(DynamicR.getResId("open_profile_video_invalid_msg", "string"))
        )
        val fallbackListener = FallbackListener()
        // The play state, seek, play and stop callbacks go to the fullscreen adapter or the fallback
        // listener, depending on isFill at the time of the call.
        controller?.setStateListener(object : PlaybackListener {
            override fun onPlay() {
                if (isFill) {
                    fullscreenAdapter.onPlay()
                } else {
                    fallbackListener.onPlay()
                }
            }

            override fun onSeek(cmd: Int) {
                if (isFill) {
                    fullscreenAdapter.onSeek(cmd)
                } else {
                    fallbackListener.onSeek(cmd)
                }
            }

            override fun onPause() {
                playListModel.playerState.showBadge = true
                expand()
            }

            override fun onPlayStateChange(playState: Int) {
                // The playlist listener gets every state change before the routing below.
                playListModel.listener?.onVideoState(playState)
                if (isFill) {
                    fullscreenAdapter.onPlayStateChange(playState)
                } else {
                    fallbackListener.onPlayStateChange(playState)
                }
            }

            override fun onComplete() {
                playListModel.playerState.showTop = true
                collapse()
            }

            // On error, the orientation and system UI saved by expand() are restored before the
            // manager is closed and reset.
            override fun onError() {
                cancelImmerse(activity)
                val panel = FloatPlayerManager.getInstance()
                panel.close()
                FloatPlayerManager.reset()
            }

            override fun onStop() {
                if (isFill) {
                    fullscreenAdapter.onStop()
                } else {
                    fallbackListener.onStop()
                }
            }
        })
    }

    /**
     * Stores the dock flags through these setters; applyDockPosition reads them back through
     * isAutoPlayEnabled and isCloseAllowed.
     */
    private fun saveDockState() {
        FloatPlayerManager.setAutoPlayEnabled(alignRight)
        FloatPlayerManager.setCloseAllowed(alignBottom)
    }

    fun setLocked(locked: Boolean) {
        scrLocked = locked
    }

    fun startPlayback() {
        controller?.startPlayback()
    }

    fun pause() {
        controller?.pause()
    }

    /**
     * Tears down: removes the window, saves the dock, releases the controller and clears the
     * references, so release() would have to build a fresh panel.
     */
    override fun show() {
        dismiss()
        saveDockState()
        controller?.release()
        controller?.setVideoView(null)
        controller = null
        mVideoView = null
        mPanel = null
        cancelImmerse(activity)
        // Any failure while stopping the phone listener is ignored.
        try {
            val phoneMgr = activity.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            phoneMgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE)
        } catch (e: Exception) {
        }
    }

    /**
     * Example: x = 40 and width 524 give centerX = 262 + 40 = 302. The corner is also saved in
     * FloatPlayerManager, where the next setVideoSize can find it.
     */
    override fun setPosition(x: Int, y: Int) {
        layoutParams.x = x
        layoutParams.y = y

        xSaved = x
        ySaved = y

        centerX = viewWidth / 2 + xSaved
        centerY = ySaved + viewHeight / 2

        FloatPlayerManager.setLastBounds(Pair(xSaved, ySaved))
        updatePanelLayout(layoutParams)
    }

    fun setVideoView(videoView: VideoRenderView?) {
        mVideoView = videoView
    }

    /**
     * Calls showVideo only when both models exist and their cardId differs; a null or same-card
     * model is only stored.
     */
    override fun updateVideoModel(videoModel: CardSettings?) {
        if (videoModel != null && this.videoModel != null && !TextUtils.equals(this.videoModel!!.cardId, videoModel.cardId)) {
            this.videoModel = videoModel
            controller?.showVideo(videoModel)
            return
        }
        this.videoModel = videoModel
    }

    override fun getView(): View? {
        return getContainerView()
    }

    fun getContainerView(): ViewGroup? {
        return mPanel
    }

    /**
     * Fitted to the long side. Example with floatWidth 524: 1920x1080 gives 524x294, since 1080 /
     * 1920 * 524 = 294.75 is truncated; 720x1280 gives 294x524; a square video gives 524x524.
     */
    override fun setVideoSize(width: Int, height: Int) {
        if (isFill) {
            return
        }

        val ratio: Orientation
        if (width > height) {
            layoutParams.width = floatWidth
            layoutParams.height = (height.toFloat() / width * floatWidth).toInt()
            ratio = Orientation.LANDSCAPE
        } else if (width < height) {
            layoutParams.height = floatWidth
            layoutParams.width = (width.toFloat() / height * floatWidth).toInt()
            ratio = Orientation.PORTRAIT
        } else {
            layoutParams.height = floatWidth
            layoutParams.width = floatWidth
            ratio = Orientation.EQUILATERAL
        }

        // The first size picks a position in this order: bounds cached in FloatPlayerManager, then
        // the playlist's lastBounds, then the saved dock. After that the window docks again only
        // when the aspect class changes.
        if (showFirst) {
            val cachedPos = FloatPlayerManager.getLastBounds()
            when {
                cachedPos != null -> moveWithinScreen(cachedPos.first, cachedPos.second)
                playListModel.lastBounds != null -> {
                    val pos = playListModel.lastBounds!!
                    moveWithinScreen(pos.first, pos.second)
                }
                else -> applyDockPosition(FloatPlayerManager.isAutoPlayEnabled(), FloatPlayerManager.isCloseAllowed())
            }
            mPanel?.visibility = View.VISIBLE
            showFirst = false
            orientation = ratio
        } else {
            val orient = orientation
            if (orient != null && orient != ratio) {
                orientation = ratio
                applyDockPosition(null, null)
            }
        }

        // Skips the window update after dismiss(), because the panel is then detached.
        if (!dismissed) {
            updatePanelLayout(layoutParams)
        }
    }

    fun setCurrentVideo(videoModel: CardSettings?) {
        this.videoModel = videoModel
    }

    /**
     * Needs mPanel and controller from release(); it picks the starting mode, loads the current
     * state, starts playback and attaches the window.
     */
    override fun hide() {
        if(playListModel.playMode == OpenProfileApi.PlayMode.FULLSCREEN) {
            expand()
        } else {
            collapse()
        }
        controller?.showVideo(playListModel.playerState)
        controller?.startPlayback()

        mPanel?.visibility = View.VISIBLE
        activity.application.registerActivityLifecycleCallbacks(lifecycleCallbacks)
        try {
            windowManager.addView(mPanel, layoutParams)
        } catch (e: Exception) {
            Log.e(TAG, "addView fail " + e.message)
            FloatPlayerManager.getInstance().showing = false
        }

        // Cleared so the next dismiss() removes the window again.
        dismissed = false
    }

    /**
     * Drags are ignored in fullscreen; otherwise the new corner is clamped to the screen.
     */
    override fun onMove(xPos: Int, yPos: Int) {
        if (isFill) {
            return
        }

        moveWithinScreen(xPos, yPos)
    }

    /**
     * Runs only once per instance. The panel starts GONE and becomes visible once the first video
     * size arrives in setVideoSize.
     */
    override fun release() {
        // A second call does nothing.
        if (created) {
            return
        }

        created = true

        mPanel = FloatVideoLayout(activity)
        // Rounds the panel corners by 4dp.
        mPanel?.setRadius(DensityUtils.dpToPx(mPanel!!.context, 4f).toInt())
        mPanel?.setBackgroundColor(Color.BLACK)
        mPanel?.moveListener = this

        controller = VideoViewPlugin(activity)
        controller?.setSizeCallback(this@FloatWindowController)
        controller?.setVideoStateListener(playListModel.listener)
        controller?.createVideoView(activity)
        controller?.addPlugin(FloatVideoToolBarPlugin())
        controller?.addPlugin(VideoLoadingPlugin())
        controller?.addPlugin(PlayerToolbarPlugin())
        controller?.addPlugin(VideoGesturePlugin(activity))
        // The plugins are added before attachTo, which places the video view into mPanel.
        controller?.attachTo(activity, mPanel)
        bindVideoListener()

        // Kept so collapse() can hand the same view back to the controller.
        mVideoView = controller?.getVideoView()

        // The panel stays GONE until setVideoSize has a real size; listening for phone calls
        // starts here.
        mPanel?.visibility = View.GONE
        registerPhoneListener()
    }

    override fun dismiss() {
        if (dismissed) {
            return
        }
        dismissed = true

        // The children are removed before removeViewImmediate; a failure is only logged, and
        // dismissed stays true.
        activity.application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks)
        try {
            mPanel?.removeAllViews()
            windowManager.removeViewImmediate(mPanel)
        } catch (e: Exception) {
            Log.e(TAG, "removeView fail " + e.message)
        }
    }

    /**
     * Fills the screen: the window goes to MATCH_PARENT at 0,0 with fullscreen flags, and the
     * current system UI flags and requested orientation are saved for cancelImmerse() before they
     * are replaced.
     */
    fun expand() {
        if (swapping && isFill) return
        swapping = true
        isFill = true

        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.flags = layoutParams.flags or
                WindowManager.LayoutParams.FLAG_FULLSCREEN or
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN

        layoutParams.x = 0
        layoutParams.y = 0

        val w = activity.window
        if (w != null) {
            screenOldFlag = w.decorView.systemUiVisibility
            w.decorView.systemUiVisibility = systemUiFlags
        }
        // Pushed before the orientation request, so the panel already fills the screen when the
        // rotation happens.
        updatePanelLayout(layoutParams)

        orientationBasePad = activity.requestedOrientation
        val screenOrientation = playListModel.screenOrientation
        // 0 follows the current display rotation, 3 forces reverse landscape
        activity.requestedOrientation = when (screenOrientation) {
            OpenProfileConstants.VIDEO_SCREEN_AUTO -> if (activity.windowManager.defaultDisplay.rotation == Surface.ROTATION_270) ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            OpenProfileConstants.VIDEO_SCREEN_REVERSE_LANDSCAPE -> ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
            else -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }


        // Tags show only in FLOAT_WINDOW mode. Example: currentIndex 2 with videoCount 3 gives
        // showStats false and showGame true.
        playListModel.playerState.showTags = playListModel.playMode == OpenProfileApi.PlayMode.FLOAT_WINDOW
        if (controller?.isReplaying() == false) {
            playListModel.playerState.showStats = playListModel.currentIndex != (playListModel.videoCount - 1)
            playListModel.playerState.showGame = playListModel.currentIndex > 0
        } else if (playListModel.currentIndex + 1 < playListModel.videoList.size) {
            // When replaying and a next item exists, a STATE_COMPLETED change goes through the
            // state listener instead of setting the flags.
            controller?.getStateListener()?.onPlayStateChange(PlayState.STATE_COMPLETED)
        } else {
            playListModel.playerState.showStats = playListModel.currentIndex != (playListModel.videoCount - 1)
            playListModel.playerState.showGame = playListModel.currentIndex > 0
        }

        // Event 202 carries the fullscreen flag to the controller; collapse() sends it with false.
        controller?.dispatchEvent(DefaultPlayerEvent(202, Bundle().apply {
            putBoolean("fullscreen", true)
        }))
    }

    //变成小窗口
    fun collapse() {
        if (swapPending && !isFill) {
            return
        }
        // Shrinks back to WRAP_CONTENT and clears only the two fullscreen flags that expand()
        // added, keeping the other flags.
        swapping = true
        isFill = false

        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        layoutParams.flags = layoutParams.flags and
                (WindowManager.LayoutParams.FLAG_FULLSCREEN or
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN).inv()

        // Restores the system UI and orientation, then gives the controller back the small-window
        // video view.
        cancelImmerse(activity)
        controller?.dispatchEvent(DefaultPlayerEvent(202, Bundle().apply {
            putBoolean("fullscreen", false)
        }))
        controller?.setVideoView(mVideoView)
        controller?.showVideo(playListModel.playerState)

        val playItem = playListModel.currentItem
        // Re-applying the video size works only after isFill was set to false above, because
        // setVideoSize returns early when fullscreen.
        if (playItem != null) {
            setVideoSize(playItem.videoWidth, playItem.videoHeight)
        }
        updatePanelLayout(layoutParams)

        LogUtils.i(TAG, "xPosFloat=$xSaved yPosFloat=$ySaved")

        // The first collapse takes the playlist's lastBounds or the saved dock; later ones keep
        // the earlier center, so a size change grows or shrinks the window around that point.
        if (firstSmall) {
            firstSmall = false
            playListModel.lastBounds?.let {
                moveWithinScreen(it.first, it.second)
            } ?: applyDockPosition(FloatPlayerManager.isAutoPlayEnabled(), FloatPlayerManager.isCloseAllowed())

        } else {
            moveToCenter(centerX, centerY)
        }
    }

    /**
     * Aspect class of the video, from comparing width with height in setVideoSize.
     */
    enum class Orientation {
        PORTRAIT, LANDSCAPE, EQUILATERAL
    }

}
