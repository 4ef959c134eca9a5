/*
 * Shows popups one at a time by type: a popup appears only if its type is strictly greater than
 * the top showing one. Other popups wait in a queue sorted by descending type until a dismissal
 * frees the top. Requests made while the app is in the background are held and replayed on return
 * to the foreground. Each popup gets an increasing id that callers pass back to
 * onPopupWindowDismiss.
 */
package com.bytedance.ttgame.tob.common.host.framework.popup

import com.bytedance.ttgame.tob.common.host.framework.lifecycle.AppLifecycleManager
import java.util.LinkedList

object PopupManager  {

    /**
     * Kept sorted with the highest type first, because onPopupWindowDismiss only looks at its
     * head.
     */
    private val mWaitingWindows = LinkedList<PopupWindowWrapper>()
    private val mShowingWindows = ArrayList<PopupWindowWrapper>()
    private var mWindowIndex = 1
    @JvmField
    val mWaitingWrapperBackground = LinkedList<PopupWindowWrapper>()

    init {
        AppLifecycleManager.getInstance().registerLifecycleListener(object : AppLifecycleManager.LifecycleAdapter() {
            override fun enterForeground() {
                // Replays held popups in the order they were requested, then empties the list so
                // they are not added twice.
                if (!mWaitingWrapperBackground.isEmpty()) {
                    for (waitingWrapper in mWaitingWrapperBackground) {
                        addPopupWindowActual(waitingWrapper)
                    }
                    mWaitingWrapperBackground.clear()
                }
            }
        })
    }

    fun addPopupWindow(type: Int, window: IPopupWindow): Int {
        val wrapper = PopupWindowWrapper(mWindowIndex++, type, window)
        if (AppLifecycleManager.getInstance().isBackground) {
            mWaitingWrapperBackground.add(wrapper)
        } else {
            addPopupWindowActual(wrapper)
        }
        return wrapper.id
    }

    fun addPopupWindowActual(wrapper: PopupWindowWrapper) {
        // The type must be strictly greater, so with a type-2 popup on top, a new type-2 popup
        // waits.
        if (mShowingWindows.isEmpty() || wrapper.type > mShowingWindows.last().type) {
            mShowingWindows.add(wrapper)
            wrapper.window.onShow(wrapper.id)
        } else {
            var added = false
            for ((i, windowWrapper) in mWaitingWindows.withIndex()) {
                // Inserts before the first waiting popup of a lower type, so popups of equal type
                // keep their arrival order.
                if (wrapper.type > windowWrapper.type) {
                    mWaitingWindows.add(i, wrapper)
                    added = true
                    break
                }
            }
            if (!added) {
                mWaitingWindows.add(wrapper)
            }
        }
    }

    fun onPopupWindowDismiss(id: Int) {
        mShowingWindows.removeAll {
            it.id == id
        }
        //do next
        if (mWaitingWindows.isNotEmpty()) {
            // Promotes at most one waiting popup per dismissal, and only if it outranks whatever
            // is now on top.
            if (mShowingWindows.isEmpty() || mWaitingWindows.first.type > mShowingWindows.last().type) {
                val first = mWaitingWindows.pop()
                mShowingWindows.add(first)
                first.window.onShow(first.id)
            }
        }
    }

    fun getTheLastWindowType(): Int {
        if (mShowingWindows.isEmpty()) {
            // Zero stands for nothing showing.
            return 0
        }
        return mShowingWindows.last().type
    }

    class PopupWindowWrapper(val id: Int, val type: Int, val window: IPopupWindow) {

    }

    interface IPopupWindow {

        fun onShow(id: Int)
    }
}
