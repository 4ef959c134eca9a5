/*
 * Turns raw touches on this container into callbacks for the registered listeners and into
 * nested-scroll signals for parent views. On down it keeps a copy of the event and starts a nested
 * scroll on the enabled axes. On move it locks the drag to one axis once the travel reaches the
 * touch slop, then reports scrolls. On up or cancel it ends the gesture, and an up with no locked
 * axis becomes either a double tap or a click. The listener consumes every event it receives.
 */
package com.bytedance.sdk.open.aweme.openprofile.videoview.ui;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import java.util.ArrayList;

/**
 * 用于支持外部容器区分滑动事件处理的Controller容器
 */
public class VideoGestureSupportViewGroup extends RelativeLayout {

    private static final String TAG = "VideoGestureSupportViewGroup";

    /**
     * These flags choose the axes offered to nested scrolling. Scroll callbacks fire when either
     * flag is set, whichever axis the drag locks to.
     */
    boolean verticalGestureEnabled = false, horizontalGestureEnabled = false;


    public boolean doubleTapEnabled = false;
    /**
     * A copy made with MotionEvent.obtain, so the original event can be recycled by the system.
     * Every move measures its distance from this copy.
     */
    private MotionEvent downEvent = null;
    /**
     * Event time of the last touch that counted as a single tap.
     */
    private long lastTapTime = 0;
    public ArrayList<GestureListener> listeners = new ArrayList<>(2);
    private int touchSlop = ViewConfiguration.getTouchSlop();
    private int doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();
    /**
     * Stays null until a drag reaches the slop, and is reset on every down.
     */
    private Integer lockedDirection = null;

    public VideoGestureSupportViewGroup(Context context) {
        this(context, null);
    }

    public VideoGestureSupportViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoGestureSupportViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // 处理内部触摸事件拦截
        setUpTouchListener();
    }

    private void setUpTouchListener() {
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // A null event is consumed and nothing else happens.
                if (event == null) {
                    return true;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downEvent = MotionEvent.obtain(event);
                        lockedDirection = null;
                        for (GestureListener l : listeners) {
                            l.onGestureStart();
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                            // The two flags use different bits, so XOR works like OR here. With
                            // both flags set, both axes are requested; with neither set, the value
                            // is 0.
                            startNestedScroll((horizontalGestureEnabled ? View.SCROLL_AXIS_HORIZONTAL : 0) ^ (verticalGestureEnabled ? View.SCROLL_AXIS_VERTICAL : 0));
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        for (GestureListener l : listeners) {
                            l.onGestureEnd(event);
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            stopNestedScroll();
                        }

                        // 双击处理
                        if (event.getAction() == MotionEvent.ACTION_UP && lockedDirection == null) {
                            // If the timeout is 300 ms, taps at 1000 and 1200 give a double tap.
                            // lastTapTime is not updated on a double tap, so a third tap at 1250
                            // also counts as one. When doubleTapEnabled is false, every tap
                            // performs a click.
                            if (doubleTapEnabled && event.getEventTime() - lastTapTime < doubleTapTimeout) {
                                for (GestureListener l : listeners) {
                                    l.onDoubleTap();
                                }
                            } else {
                                lastTapTime = event.getEventTime();
                                if (view != null) {
                                    view.performClick();
                                }
                            }
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (downEvent != null) {
                            final float dy = Math.abs(event.getY() - downEvent.getY());
                            final float dx = Math.abs(event.getX() - downEvent.getX());

                            // The axis is chosen once for each gesture, and a tie goes to
                            // vertical. For example, with a slop of 16, dx 20 and dy 5 lock the
                            // drag to horizontal.
                            if (lockedDirection == null
                                    && Math.max(dy, dx) >= touchSlop) {
                                lockedDirection = dy >= dx ? View.SCROLL_AXIS_VERTICAL : View.SCROLL_AXIS_HORIZONTAL;

                            }
                            // After the lock, every later move reports the total offset from the
                            // down event, not the change since the previous move.
                            if (lockedDirection != null
                                    && (verticalGestureEnabled || horizontalGestureEnabled)) {
                                for (GestureListener l : listeners) {
                                    l.onGestureScroll(lockedDirection, downEvent, event);
                                }
                            }
                        }
                        break;
                }
                return true;
            }
        });
    }

    public boolean isHorizontalGestureEnabled() {
        return horizontalGestureEnabled;
    }

    public boolean isVerticalGestureEnabled() {
        return verticalGestureEnabled;
    }

    /**
     * On versions before Lollipop only the flag is stored. Otherwise nested scrolling stays on
     * while either axis is enabled.
     */
    public void setEnableHorizontalGesture(boolean enableHorizontalGesture) {
        this.horizontalGestureEnabled = enableHorizontalGesture;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setNestedScrollingEnabled(verticalGestureEnabled | enableHorizontalGesture);
        }
    }

    public void setEnableVerticalGesture(boolean enableVerticalGesture) {
        this.verticalGestureEnabled = enableVerticalGesture;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            setNestedScrollingEnabled(enableVerticalGesture | horizontalGestureEnabled);
        }
    }


    /**
     * For each gesture the callbacks come in this order: onGestureStart on down, then any number
     * of onGestureScroll calls, then onGestureEnd, and on an up, possibly onDoubleTap after it.
     */
    public interface GestureListener {
        void onGestureStart();
        void onGestureScroll(Integer direction, MotionEvent downEvent, MotionEvent e);
        void onGestureEnd(MotionEvent event);
        void onDoubleTap();
    }
}
