/*
 * Detects a long press for each scenario and index pair. handle keeps one LongTapState per
 * TimerKeys.key(scenario, index) in states, and on ACTION_DOWN it posts a delayed message to that
 * state's main-looper Handler. If no MOVE of 15 raw pixels on either axis, and no UP or CANCEL,
 * removes the message before duration ms pass, LongTapHandler marks the state fired and calls the
 * callback that handle stored most recently. handle returns true on every path, so it never blocks
 * a touch event. cancel and cancelAll drop states, clear their queued messages and null their
 * callbacks.
 */
package com.lorradex.pk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;

import com.lorradex.cp.Keep;
import com.lorradex.util.FloatParser;
import com.lorradex.sx.TimerControl;
import com.lorradex.sx.TimerKeys;
import com.lorradex.sx.TimerListener;
import com.lorradex.xz.TimerCallback;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

@Keep({0, 1, 36, 26})
public class LongTapGesture implements TimerListener, TimerControl {

    // States are created on the first handle call for a key and leave only through cancel or
    // cancelAll, so one state and its timer are reused across presses.
    public final Map<String, LongTapState> states = new HashMap<>();

    @Override
    public boolean accepts(String gesture) {
        return "longTap".equals(gesture);
    }

    @Override
    public boolean handle(String scenario, String gesture, int index,
                          Map<String, Object> gestureArgs,
                          Map<String, Object> eventArgs,
                          TimerCallback callback) {
        String key = TimerKeys.key(scenario, index);
        LongTapState state = states.get(key);
        if (state == null) {
            state = new LongTapState();
            // The timer is made once per state, and every later press on the same key rearms that
            // same Handler.
            state.timer = createTimer(state, scenario, index);
            states.put(key, state);
        }
        // 每次事件都更新 callback
        state.callback = callback;

        // 读取参数
        if (gestureArgs != null) {
            // duration is read again on each call when the key is present, with DEFAULT_DURATION
            // (500) as the parse fallback; a missing key keeps the earlier value.
            Object val = gestureArgs.get("duration");
            if (val != null) {
                state.duration = FloatParser.parseInt(String.valueOf(val), DEFAULT_DURATION);
            }
        }

        MotionEvent event = EventArgs.getMotionEvent(eventArgs);
        // Without a MotionEvent the callback runs at once, skipping the timer and the fired and
        // moved checks.
        if (event == null) {
            // 无触摸事件时直接回调并放行
            if (callback != null) callback.onTrigger();
            return true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Clearing fired and moved here lets each new press fire once; the start point is
                // in raw screen coordinates.
                state.fired = false;
                state.moved = false;
                state.startX = event.getRawX();
                state.startY = event.getRawY();
                // A duration of 0 or less never arms the timer. Removing the message first means a
                // repeated DOWN restarts the countdown instead of queuing a second one.
                if (state.duration > 0) {
                    state.timer.removeMessages(MSG_LONG_TAP);
                    state.timer.sendEmptyMessageDelayed(MSG_LONG_TAP, (long) state.duration);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - state.startX;
                float dy = event.getRawY() - state.startY;
                // Example: DOWN at (100,100) and MOVE to (114,90) gives dx 14 and dy -10, both
                // under 15, so the timer stays armed; a MOVE to (100,115) cancels it. moved is
                // cleared again only on DOWN, UP or CANCEL.
                if (Math.abs(dx) >= MOVE_THRESHOLD || Math.abs(dy) >= MOVE_THRESHOLD) {
                    state.moved = true;
                    state.timer.removeMessages(MSG_LONG_TAP);
                }
                return true; // 放行 MOVE

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                state.timer.removeMessages(MSG_LONG_TAP);
                // Together with the message removal, nulling the callback means nothing can fire
                // after release until the next handle call stores a callback again.
                state.startX = state.startY = 0;
                state.moved = false;
                // 松手/取消时清除回调，下次有触摸时由 handle() 重新赋值
                state.callback = null;
                break;
            }
        }
        return true;
    }

    private static final int MSG_LONG_TAP = 1;
    private static final float MOVE_THRESHOLD = 15f;
    private static final int DEFAULT_DURATION = 500;

    private Handler createTimer(LongTapState state, String scenario, int index) {
        return new LongTapHandler(state, scenario, index);
    }

    @Keep({0, 1, 36, 48})
    private static final class LongTapHandler extends Handler {
        // The state is held weakly, so if nothing else reaches it a queued message just returns.
        public final WeakReference<LongTapState> ref;
        public final String scenario; public final int index;
        public LongTapHandler(LongTapState s, String sc, int i) {
            super(Looper.getMainLooper()); ref = new WeakReference<>(s);
            scenario = sc; index = i;
        }
        // 未移动且未触发过时，触发长按回调
        @Override public void handleMessage(Message msg) {
            if (msg.what != MSG_LONG_TAP) return;
            LongTapState s = ref.get(); if (s == null) return;
            // fired allows at most one trigger per press; moved blocks a press that passed the
            // slop.
            if (s.moved || s.fired) return;
            s.fired = true;
            if (s.callback != null) s.callback.onTrigger();
        }
    }

    @Override
    public void cancel(String scenario, int index) {
        String key = TimerKeys.key(scenario, index);
        LongTapState removed = states.remove(key);
        if (removed != null && removed.timer != null) {
            // A null token removes every pending message and callback for this handler.
            removed.timer.removeCallbacksAndMessages(null);
            // 释放时清空回调
            removed.callback = null;
        }
    }

    @Override
    public void cancelAll(String scenario) {
        String prefix = TimerKeys.prefix(scenario);
        Iterator<Map.Entry<String, LongTapState>> it = states.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, LongTapState> entry = it.next();
            // Keys are matched by prefix and removed through the iterator, which avoids
            // ConcurrentModificationException while looping.
            if (entry.getKey() != null && entry.getKey().startsWith(prefix)) {
                LongTapState state = entry.getValue();
                if (state != null && state.timer != null) {
                    state.timer.removeCallbacksAndMessages(null);
                    // 释放时清空回调
                    state.callback = null;
                }
                it.remove();
            }
        }
    }

    @Keep({0, 1, 36, 201})
    private static class LongTapState {
        public Handler timer;
        public TimerCallback callback;
        public float startX, startY;
        public boolean moved;
        public boolean fired;
        public int duration = DEFAULT_DURATION;
    }
}
