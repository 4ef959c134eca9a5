/*
 * Detects a directional slide for each scenario and index pair and reports it through the
 * callback. handle merges options into a SlideState kept in states and fixes a start time for the
 * effective-duration window. It then sends the MotionEvent either to the single-pointer path
 * (handleDown, then handleMove or handleUp) or, when adaptTwoFinger is set, to the per-pointer
 * path (handleMultiTouch, then handlePointerMove or handlePointerUp). Both paths measure
 * displacement with isSlideBeyondThreshold and report through trigger, which checks the frequency
 * budget, the time window and the in-view rule before calling back. false comes from a missing
 * event, or from an UP or a qualifying single-pointer MOVE that did not end in a trigger.
 */
package com.lorradex.pk;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.lorradex.cp.Keep;
import com.lorradex.util.FloatParser;
import com.lorradex.sx.TimerControl;
import com.lorradex.sx.TimerKeys;
import com.lorradex.sx.TimerListener;
import com.lorradex.xz.TimerCallback;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

@Keep({0, 1, 36, 8})
public class SlideGesture implements TimerListener, TimerControl {

    // States are created on the first handle call for a key and leave only through cancel or
    // cancelAll. The options that are read once (frequency, effectiveDuration) therefore persist
    // across gestures.
    public final Map<String, SlideState> states = new HashMap<>();

    @Override
    public boolean accepts(String gesture) {
        return "slide".equals(gesture);
    }

    @Override
    public boolean handle(String scenario, String gesture, int index,
                          Map<String, Object> gestureArgs,
                          Map<String, Object> eventArgs,
                          TimerCallback callback) {
        String key = TimerKeys.key(scenario, index);
        SlideState state = states.get(key);
        if (state == null) {
            state = new SlideState();
            states.put(key, state);
        }

        // 更新参数
        applyOptions(state, gestureArgs);

        // 从 eventArgs 读取 lastEventInView 标记
        state.lastEventInView = EventArgs.isLastEventInView(eventArgs);

        // viewAttachTime 有效时作为起始时间，否则首次使用当前时间
        long attachTime = EventArgs.getViewAttachTime(eventArgs);
        // A positive attach time replaces startTime on every call. Without one, the first call's
        // clock time sticks, because startTime stays positive afterwards; EventArgs returns -1
        // when the value is missing.
        if (attachTime > 0L) {
            state.startTime = attachTime;
        } else if (state.startTime <= 0L) {
            state.startTime = System.currentTimeMillis();
        }

        MotionEvent event = EventArgs.getMotionEvent(eventArgs);
        if (event == null) {
            // Options and startTime are already updated before this early false.
            return false; // 没有事件参数，无法处理
        }

        // 检查 effectiveDuration 是否已过期
        checkEffectiveDuration(state);

        View view = EventArgs.getView(eventArgs);

        // 多指模式：完整处理 ACTION_POINTER_DOWN 和 ACTION_POINTER_UP
        if (state.adaptTwoFinger == true) {
            // The mode is chosen on each call from the latest options.
            return handleMultiTouch(state, event, view, scenario, index, callback);
        }

        // 单指模式
        return handleDown(state, event, view, scenario, index, callback);
    }


    /**
     * 从 options 读取参数。
     */
    private static void applyOptions(SlideState state, Map<String, Object> options) {
        // A null map keeps every earlier setting. A non-null map without direction or distance
        // resets them to "all" and 0, while the other keys keep their earlier values when absent.
        if (options == null) {
            return;
        }

        // 滑动方向（缺省为 "all"）
        Object dirObj = options.get("direction");
        String direction = dirObj != null ? String.valueOf(dirObj) : "all";
        if (TextUtils.isEmpty(direction)) {
            direction = "all";
        }
        state.direction = direction;

        // 滑动距离
        Object distObj = options.get("distance");
        if (distObj == null) {
            state.slideDistance = DEFAULT_SLIDE_DISTANCE;
        } else {
            state.slideDistance = FloatParser.parseInt(String.valueOf(distObj), DEFAULT_SLIDE_DISTANCE);
        }

        // 响应次数（首次读取后不再更新）
        if (state.frequency.get() == Integer.MAX_VALUE) {
            Object freqObj = options.get("frequency");
            if (freqObj != null) {
                int val = FloatParser.parseInt(String.valueOf(freqObj), Integer.MAX_VALUE);
                state.frequency.set(val);
            }
        }

        // 有效时长（首次读取后不再更新）
        if (state.effectiveDuration == Integer.MAX_VALUE) {
            Object effObj = options.get("effectiveDuration");
            if (effObj != null) {
                state.effectiveDuration = FloatParser.parseInt(String.valueOf(effObj), Integer.MAX_VALUE);
            }
        }

        // inView 模式：每次都读取
        Object inViewObj = options.get("inView");
        if (inViewObj != null) {
            // inViewOnly and ignoreUp are compared only against 1 later, so any other parsed value
            // turns the mode off.
            state.inViewOnly = FloatParser.parseInt(String.valueOf(inViewObj), 0);
        }

        // ignoreUp 模式：每次都读取
        Object ignoreUpObj = options.get("ignoreUp");
        if (ignoreUpObj != null) {
            state.ignoreUp = FloatParser.parseInt(String.valueOf(ignoreUpObj), 0);
        }

        // adaptTwoFinger 模式：兼容 Boolean 和 int 0/1
        Object adaptObj = options.get("adaptTwoFinger");
        if (adaptObj != null) {
            if (adaptObj instanceof Boolean) {
                state.adaptTwoFinger = (Boolean) adaptObj;
            } else {
                // A non-Boolean value enables two-pointer mode only when it parses to exactly 1.
                state.adaptTwoFinger = FloatParser.parseInt(String.valueOf(adaptObj), 0) == 1;
            }
        }

        // slideMinThreshold：最小滑动距离（dp），-1 表示使用 slideDistance
        Object thresholdObj = options.get("slideMinThreshold");
        if (thresholdObj != null) {
            // -1 means fall back to slideDistance; any value of 0 or more, 0 included, replaces
            // slideDistance in the threshold test.
            state.slideMinThreshold = FloatParser.parseInt(String.valueOf(thresholdObj), -1);
        }
    }

    /**
     * 检查 effectiveDuration 是否已过期。
     */
    private static void checkEffectiveDuration(SlideState state) {
        if (state.effectiveDuration == Integer.MAX_VALUE) {
            return; // 无时间限制
        }

        // Example: startTime 1000, effectiveDuration 3000 and now 4000 give elapsed 3000 ≥ 3000,
        // so effective becomes false. Nothing sets it back to true while this state exists.
        long elapsed = System.currentTimeMillis() - state.startTime;
        if (elapsed >= state.effectiveDuration) {
            state.effective = false;
        }
    }

    /**
     * 处理单指事件（放行判定）。
     *
     * 根据 ignoreUp 配置区分行为：
     *   ignoreUp=1 → 移动达阈值立即触发
     *   ignoreUp=0 → UP 时检查阈值
     */
    private boolean handleDown(SlideState state, MotionEvent event, View view,
                               String scenario, int index, TimerCallback callback) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Resetting triggered allows one trigger per gesture. Coordinates are view-local
                // (getX), unlike the raw coordinates the tap gestures use.
                state.triggered = false;
                state.startX = event.getX();
                state.startY = event.getY();
                return true; // 放行 DOWN

            case MotionEvent.ACTION_MOVE:
                return handleMove(state, event, view, scenario, index, callback);

            case MotionEvent.ACTION_UP:
                return handleUp(state, event, view, scenario, index, callback);

            case MotionEvent.ACTION_CANCEL:
                // 坐标全为 0 时直接放行，否则按 UP 处理
                if (event.getRawX() == 0 && event.getRawY() == 0) {
                    return true;
                }
                return handleUp(state, event, view, scenario, index, callback);

            default:
                return true;
        }
    }

    private boolean handleMove(SlideState state, MotionEvent event, View view,
                               String scenario, int index, TimerCallback callback) {
        // ignoreUp=1：移动达阈值立即触发，并复位起始坐标。
        // ignoreUp=0：不处理，等 UP 时检查。
        if (state.ignoreUp == 1 && !state.triggered) {
            float x = event.getX();
            float y = event.getY();
            if (isSlideBeyondThreshold(state, x, y, state.startX, state.startY)) {
                state.startX = 0;
                state.startY = 0;
                return trigger(state, view, x, y, scenario, index, callback);
            }
        }
        return true; // 放行 MOVE
    }

    private boolean handleUp(SlideState state, MotionEvent event, View view,
                             String scenario, int index, TimerCallback callback) {
        // A gesture already triggered during MOVE lets its UP pass without another check.
        if (state.triggered) {
            return true; // 已触发，放行 UP
        }

        float x = event.getX();
        float y = event.getY();

        // With slideDistance 0 (the default), any UP triggers whatever the movement, and
        // slideMinThreshold is not consulted.
        if (state.slideDistance == 0) {
            // slideDistance == 0：直接触发
            state.startX = 0;
            state.startY = 0;
            return trigger(state, view, x, y, scenario, index, callback);
        }

        if (isSlideBeyondThreshold(state, x, y, state.startX, state.startY)) {
            state.startX = 0;
            state.startY = 0;
            return trigger(state, view, x, y, scenario, index, callback);
        }

        // false asks the caller to block this UP.
        return false; // 未达阈值，不触发
    }

    /**
     * 处理多指触摸事件。
     *
     *   - ACTION_DOWN / ACTION_POINTER_DOWN: 记录该触摸点的起始坐标
     *   - ACTION_MOVE: ignoreUp=1 时检查各触摸点的滑动距离
     *   - ACTION_UP / ACTION_POINTER_UP: 检查抬起触摸点的滑动距离
     *   - ACTION_CANCEL: 清理所有触摸点
     */
    private boolean handleMultiTouch(SlideState state, MotionEvent event, View view,
                                     String scenario, int index, TimerCallback callback) {
        int actionMasked = event.getActionMasked();
        int actionIndex = event.getActionIndex();
        // The key joins the acting pointer's id with the gesture index, matching the keys stored
        // in pointers.
        String key = pointerKey(event.getPointerId(actionIndex), index);
        event.getPointerCount();

        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN:
                // savePointerState replaces any entry left under the same key from an earlier
                // gesture.
                state.triggered = false;
                // 跟踪第一个触摸点状态
                state.savePointerState(state, key, event.getX(actionIndex), event.getY(actionIndex));
                return true; // 放行 DOWN

            case MotionEvent.ACTION_POINTER_DOWN:
                // 记录新触摸点的起始坐标
                state.savePointerState(state, key, event.getX(actionIndex), event.getY(actionIndex));
                return true; // 放行

            case MotionEvent.ACTION_UP:
            // Both kinds of release are judged against the start point saved for the pointer that
            // lifted.
            case MotionEvent.ACTION_POINTER_UP:
                // 检查抬起触摸点的滑动距离
                return handlePointerUp(state, event, view, actionIndex,
                    key, scenario, index, callback);

            case MotionEvent.ACTION_MOVE:
                return handlePointerMove(state, event, view, index, scenario, callback);

            case MotionEvent.ACTION_CANCEL:
                state.clearPointers();
                return true; // 放行

            default:
                return true; // 放行
        }
    }

    /**
     * 处理多指 ACTION_MOVE：ignoreUp=1 时任一触摸点滑动达阈值即触发。
     */
    private boolean handlePointerMove(SlideState state, MotionEvent event, View view,
                                      int index, String scenario, TimerCallback callback) {
        // Without ignoreUp, a MOVE never triggers in two-pointer mode.
        if (state.ignoreUp != 1) return true;

        int pointerCount = event.getPointerCount();
        for (int i = 0; i < pointerCount; i++) {
            String pKey = pointerKey(event.getPointerId(i), index);
            PointerState saved = state.pointers.get(pKey);
            // state.triggered limits the gesture to one trigger; saved.moved skips a pointer that
            // already reached its threshold.
            if (saved == null || saved.moved || state.triggered) continue;

            float x = event.getX(i);
            float y = event.getY(i);
            if (isSlideBeyondThreshold(state, x, y, saved.x, saved.y)) {
                saved.moved = true;
                trigger(state, view, x, y, scenario, index, callback);
                return true; // 该触摸点已触发
            }
        }
        return true; // 放行 MOVE
    }

    /**
     * 处理 ACTION_UP 或 ACTION_POINTER_UP：检查抬起触摸点的滑动距离，处理后移除该触摸点。
     */
    private boolean handlePointerUp(SlideState state, MotionEvent event, View view,
                                    int actionIndex, String pointerKey,
                                    String scenario, int index, TimerCallback callback) {
        PointerState saved = state.findPointerState(state, pointerKey);
        if (saved == null) {
            // 没有该触摸点的起始坐标
            state.removePointerState(state, pointerKey);
            // A pointer with no saved start is blocked.
            return false;
        }

        // The finally block removes the pointer entry on every path, early returns included.
        try {
            if (saved.moved || state.triggered) {
                // 已触发 → 直接放行
                return true;
            }

            float x = event.getX(actionIndex);
            float y = event.getY(actionIndex);

            // This returns true whatever trigger decides, while handleUp returns trigger's own
            // result.
            if (state.slideDistance == 0) {
                // slideDistance == 0 → 直接触发
                saved.moved = true;
                trigger(state, view, x, y, scenario, index, callback);
                return true;
            }

            if (isSlideBeyondThreshold(state, x, y, saved.x, saved.y)) {
                saved.moved = true;
                trigger(state, view, x, y, scenario, index, callback);
                return true;
            }
            // 未达阈值，不触发
            return false;
        } finally {
            // 处理完后移除该触摸点
            state.removePointerState(state, pointerKey);
        }
    }

    /**
     * 清理所有触摸点状态。
     */
    private static void cancelAllTouches(SlideState state) {
        state.clearPointers();
    }

    private static String pointerKey(int pointerId, int index) {
        // Example: pointer id 1 with index 2 gives "1_2".
        return pointerId + "_" + index;
    }

    /**
     * 判断当前位置是否相对于起始位置向指定方向滑过阈值。
     * 位移先换算为 dp 再与 slideDistance / slideMinThreshold 比较。
     */
    private boolean isSlideBeyondThreshold(SlideState state, float curX, float curY,
                                           float startX, float startY) {
        // Offsets are divided by screen density before comparing. Example: at density 2.0, a 60 px
        // offset becomes 30.
        int dxDp = dpToPx(curX - startX);
        int dyDp = dpToPx(curY - startY);

        int magnitude;
        // Screen y grows downward, so "up" and "left" negate the offset. Example for "right":
        // start x 100 and current x 300 at density 2 give 100.5, truncated to 100.
        switch (state.direction) {
            case "up":
                magnitude = -dyDp;
                break;
            case "down":
                magnitude = dyDp;
                break;
            case "left":
                magnitude = -dxDp;
                break;
            case "right":
                magnitude = dxDp;
                break;
            case "all":
            default:
                // 任意方向：取位移长度
                magnitude = (int) Math.abs(Math.sqrt(Math.pow(dxDp, 2) + Math.pow(dyDp, 2)));
                break;
        }

        // 设置了 slideMinThreshold 时优先使用它
        if (state.slideMinThreshold >= 0) {
            return magnitude >= state.slideMinThreshold;
        }
        return magnitude >= state.slideDistance;
    }

    /**
     * 触发回调。
     */
    private boolean trigger(SlideState state, View view, float x, float y,
                            String scenario, int index, TimerCallback callback) {
        // The checks run in order: count, time window, then view. A refusal leaves triggered
        // false, so a later event can try again.
        if (state.frequency.get() <= 0) {
            return false; // 次数已用完
        }

        // 超过有效时长后不再触发
        if (!state.effective) {
            return false;
        }

        // inView 检查
        if (state.inViewOnly == 1) {
            // Both conditions must hold: the point lies inside the view, and the caller reported
            // the last event in view.
            if (!isInsideView(view, x, y) || !state.lastEventInView) {
                return false;
            }
        }

        state.triggered = true;
        // MAX_VALUE means unlimited and is never decremented.
        if (state.frequency.get() != Integer.MAX_VALUE) {
            state.frequency.decrementAndGet();
        }
        if (callback != null) {
            callback.onTrigger();
        }
        return true;
    }

    /**
     * 判断坐标是否在 View 内。
     */
    private static boolean isInsideView(View view, float x, float y) {
        if (view == null) {
            // A missing view counts as inside.
            return true;
        }
        // View-local coordinates are tested against [0, width) and [0, height).
        return x >= 0 && x < view.getWidth() && y >= 0 && y < view.getHeight();
    }

    private static int dpToPx(float dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        // A density of 0 or less is treated as 1 so the division stays meaningful.
        if (density <= 0) density = 1f;
        // Example: 40 px at density 3 gives 13.33 + 0.5, truncated to 13.
        return (int) (dp / density + 0.5f);
    }

    // With 0, any UP in single-pointer mode triggers; see handleUp.
    private static final int DEFAULT_SLIDE_DISTANCE = 0;

    @Override
    public void cancel(String scenario, int index) {
        String key = TimerKeys.key(scenario, index);
        SlideState removed = states.remove(key);
        if (removed != null) {
            // Slides use no timers, so cancelling only clears the removed state's pointer map.
            cancelAllTouches(removed);
        }
    }

    @Override
    public void cancelAll(String scenario) {
        String prefix = TimerKeys.prefix(scenario);
        Iterator<Map.Entry<String, SlideState>> it = states.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, SlideState> entry = it.next();
            // Keys are matched by prefix and removed through the iterator, which avoids
            // ConcurrentModificationException.
            if (entry.getKey() != null && entry.getKey().startsWith(prefix)) {
                SlideState state = entry.getValue();
                if (state != null) cancelAllTouches(state);
                it.remove();
            }
        }
    }

    @Keep({0, 1, 36, 546})
    private static class PointerState {
        public float x;
        public float y;
        public boolean moved;
    }

    @Keep({0, 1, 36, 782})
    private static class SlideState {
        public float startX, startY;
        public int slideDistance = 0;
        // Remaining allowed triggers; MAX_VALUE means unlimited or not yet configured.
        public AtomicInteger frequency = new AtomicInteger(Integer.MAX_VALUE);
        public int effectiveDuration = Integer.MAX_VALUE;
        // -1 until handle sets a start time on its first call.
        public long startTime = -1;
        public boolean effective = true;
        public int inViewOnly = 0;
        // "up" applies only until a non-null options map arrives, which sets "all" when no
        // direction is given.
        public String direction = "up";
        public int ignoreUp = 0;
        public boolean adaptTwoFinger = false;
        public int slideMinThreshold = -1;
        public boolean triggered = false;
        // 触摸事件是否在 View 边界内（供 inView 检查使用）
        public boolean lastEventInView = true;
        // 多指模式下各触摸点的起始坐标，键为 pointerId_index
        public final Map<String, PointerState> pointers = new HashMap<>();

        // Each save makes a fresh entry, so moved restarts at false for that key.
        void savePointerState(SlideState state, String key, float x, float y) {
            PointerState ps = new PointerState();
            ps.x = x;
            ps.y = y;
            state.pointers.put(key, ps);
        }

        PointerState findPointerState(SlideState state, String key) {
            return state.pointers.get(key);
        }

        void removePointerState(SlideState state, String key) {
            state.pointers.remove(key);
        }

        void clearPointers() {
            pointers.clear();
        }
    }
}
