/*
 * Wraps another drawable and spins it around the centre of its bounds once per second while
 * started. A ValueAnimator writes the current angle into rotation and invalidates the drawable,
 * and draw applies that angle. Stop detaches the listener and cancels the animator.
 */
package com.bytedance.sdk.open.aweme.openprofile.ui

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.view.animation.LinearInterpolator
import android.support.v7.graphics.drawable.DrawableWrapper

class LoadingDrawable(drawable: Drawable?) : DrawableWrapper(drawable), Animatable {
    val matrix = Matrix()
    var scale = 0f
    private var rotation = 0f
    private val animator = ValueAnimator.ofInt(0, 360)
    private var running = false

    override fun draw(canvas: Canvas) {
        if (wrappedDrawable == null) return
        canvas.save()
        // Rotates about the bounds centre, and save and restore keep the rotation from affecting
        // anything else drawn on the same canvas.
        canvas.rotate(rotation, (bounds.left + bounds.right) / 2f, (bounds.top + bounds.bottom) / 2f)
        wrappedDrawable.draw(canvas)
        canvas.restore()
    }

    override fun isRunning(): Boolean {
        return running
    }

    override fun onBoundsChange(bounds: Rect) {
        wrappedDrawable ?: return
        super.onBoundsChange(bounds)
        bounds ?: return
        // Fits by the shorter side, so bounds of 48x96 with an intrinsic width of 24 give a scale
        // of 2.
        scale = if (bounds.width() < bounds.height()) {
            bounds.width().toFloat() / wrappedDrawable.intrinsicWidth
        } else {
            bounds.height().toFloat() / wrappedDrawable.intrinsicHeight
        }
    }

    override fun start() {
        animator.interpolator = LinearInterpolator()
        animator.duration = 1000
        animator.repeatMode = ValueAnimator.RESTART
        animator.repeatCount = ValueAnimator.INFINITE
        animator.addUpdateListener {
            rotation = (it.animatedValue as Int).toFloat()
            this@LoadingDrawable.invalidateSelf()
        }
        animator.start()
        running = true
    }

    override fun stop() {
        running = false
        // Removing the listeners matters because start adds a new one on every call.
        animator.removeAllUpdateListeners()
        animator.cancel()
    }
}
