/*
 * Lets a floating container be dragged by reporting, through MoveListener, the screen position its
 * top-left corner should take so the touched point stays under the finger. Touches are only
 * observed, not consumed: each non-null event still goes through normal dispatch, and the listener
 * must move the view itself.
 */
package com.bytedance.sdk.open.aweme.openprofile

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import com.bytedance.sdk.open.aweme.openprofile.ui.base.RoundedFrameLayout
import com.bytedance.sdk.open.aweme.utils.LogUtils
import kotlin.math.abs

/**
 * Float Video Layout
 *
 */
class FloatVideoLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RoundedFrameLayout(context, attrs) {
    companion object {
        private const val TAG = "FloatVideoLayout"
    }

    /**
     * Screen coordinates of the last recorded ACTION_DOWN, used only to measure drag distance
     * against the touch slop.
     */
    private var downRawX = 0f
    private var downRawY = 0f
    /**
     * Touch position inside this view at ACTION_DOWN, subtracted from the current screen position
     * to get the view's new top-left.
     */
    private var downX = 0f
    private var downY = 0f
    private var moved = false
    /**
     * Set on ACTION_POINTER_UP and cleared at UP or CANCEL; while set, no offsets are reported for
     * the rest of the gesture.
     */
    private var pointerDown = false
    private var animator : ValueAnimator? = null

    var moveListener : MoveListener? = null

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        if (event == null) {
            return false
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // While an animation runs, the down position is not recorded, so the earlier
                // anchors stay in place.
                if (animator?.isRunning == true) {
                    return super.dispatchTouchEvent(event)
                }
                downRawX = event.rawX
                downRawY = event.rawY
                downX = event.x
                downY = event.y
                moved = false
                return super.dispatchTouchEvent(event)
            }

            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                pointerDown = false
                return super.dispatchTouchEvent(event)
            }
            MotionEvent.ACTION_MOVE -> {
                // Dragging starts once the finger is more than the system touch slop from the down
                // point on either axis.
                val canMove = abs(event.rawX - downRawX) > ViewConfiguration.get(context).scaledTouchSlop|| abs(event.rawY - downRawY) > ViewConfiguration.get(context).scaledTouchSlop
                if (canMove && animator?.isRunning != true &&  !pointerDown) {
                    // Example: touched at downX 20, finger now at rawX 300, so xOffset 280 puts
                    // the left edge 20 px left of the finger.
                    val xOffset = event.rawX - downX
                    val yOffset = event.rawY - downY
                    LogUtils.d(TAG, "rawX:${event.rawX} rawY:${event.rawY} downX:$downX downY:$downY")
                    LogUtils.d(TAG,"ACTION_MOVE x: $xOffset  y: $yOffset ")
                    moveListener?.onMove(xOffset.toInt(), yOffset.toInt())
                }
                if (moved || canMove) {
                    moved = true
                    return super.dispatchTouchEvent(event)
                }
            }
            MotionEvent.ACTION_POINTER_UP -> {
                pointerDown = true
                return super.dispatchTouchEvent(event)
            }
            else -> {
                return super.dispatchTouchEvent(event)
            }
        }
        return super.dispatchTouchEvent(event)
    }

    /**
     * Offsets are screen-based whole pixels, with fractions truncated by toInt.
     */
    interface MoveListener {
        fun onMove(xOffset: Int, yOffset : Int)
    }
}
