/*
 * Accepts the end of a touch only when the press lasted at least delay ms. DOWN posts a delayed
 * message to a main-looper handler that holds this key's TouchEndState weakly, and the handler
 * sets ready when the message runs. On UP, a ready state calls back and returns true; otherwise
 * the UP is blocked with false. Every UP consumes ready and CANCEL clears it, so each press must
 * wait again. cancel and cancelAll drop states and clear their handlers' queues.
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

@Keep({0, 1, 36, 18})
public class TouchEndGesture implements TimerListener, TimerControl {

    // States keyed by TimerKeys.key; each keeps its handler for reuse across presses.
    public final Map<String, TouchEndState> states = new HashMap<>();

    @Override
    public boolean accepts(String gesture) {
        return "touchEnd".equals(gesture);
    }

    @Override
    public boolean handle(String scenario, String gesture, int index,
                          Map<String, Object> gestureArgs,
                          Map<String, Object> eventArgs,
                          TimerCallback callback) {
        String key = TimerKeys.key(scenario, index);
        TouchEndState state = states.get(key);
        if (state == null) {
            state = new TouchEndState();
            // The handler is made once per state.
            state.handler = createHandler(state);
            states.put(key, state);
        }

        // 读取 delay 参数（按下后到允许触发的时长）
        if (gestureArgs != null) {
            // Non-null args without delay reset it to 500 ms; null args keep the earlier value.
            Object val = gestureArgs.get("delay");
            if (val == null) {
                state.delay = 500; // 默认 500ms
            } else {
                state.delay = FloatParser.parseInt(String.valueOf(val), 500);
            }
        }

        MotionEvent event = EventArgs.getMotionEvent(eventArgs);
        if (event == null) {
            // delay is already updated before this early false.
            return false;
        }

        switch (event.getAction()) {
            // Removing first ensures a repeated DOWN leaves only one pending timeout, counting
            // from the latest press.
            case MotionEvent.ACTION_DOWN:
                // 移除旧定时器
                state.handler.removeMessages(MSG_TIMEOUT);
                // 按下后立即启动 delay 定时器
                state.handler.sendEmptyMessageDelayed(MSG_TIMEOUT, state.delay);
                break;

            // MOVE does not stop the timer, so a press that wanders still counts once it is long
            // enough.
            case MotionEvent.ACTION_MOVE:
                // 移动事件放行
                break;

            case MotionEvent.ACTION_UP:
                // Example with delay 500: DOWN at 0 ms and UP at 300 ms finds ready false and is
                // blocked; an UP at 600 ms finds ready true and calls back.
                if (state.ready) {
                    // 定时器已触发
                    state.ready = false; // 消费标志
                    // 取消定时器
                    state.handler.removeMessages(MSG_TIMEOUT);
                    if (callback != null) {
                        callback.onTrigger();
                    }
                    return true; // 放行 UP
                } else {
                    // ready 为 false：定时器未触发，用户按住时间 < delay，拦截 UP
                    state.handler.removeMessages(MSG_TIMEOUT);
                    state.ready = false; // 消费标志
                    return false; // 拦截 UP
                }

            // CANCEL clears the timer and the flag but still returns true.
            case MotionEvent.ACTION_CANCEL:
                // 系统取消时也移除定时器
                state.handler.removeMessages(MSG_TIMEOUT);
                state.ready = false;
                break;

            default:
                break;
        }
        return true;
    }

    // The handler ignores every message whose what differs from this value.
    private static final int MSG_TIMEOUT = 1102;

    /** 独立于 TouchEndGesture 实例的 Handler 工厂，持有当前 TouchEndState 弱引用。 */
    private static Handler createHandler(TouchEndState state) {
        return new TouchEndHandler(state);
    }

    @Keep({0, 1, 36, 120})
    private static final class TouchEndHandler extends Handler {
        // Held weakly, so a message whose state is otherwise unreachable does nothing.
        public final WeakReference<TouchEndState> ref;
        public TouchEndHandler(TouchEndState s) { super(Looper.getMainLooper()); ref = new WeakReference<>(s); }
        @Override public void handleMessage(Message msg) {
            if (msg.what != MSG_TIMEOUT) return;
            TouchEndState s = ref.get();
            if (s == null) return;
            // 先置 ready，再移除定时器
            s.ready = true;
            // Drops any other queued timeout, since ready is already set.
            removeMessages(MSG_TIMEOUT);
        }
    }

    @Override
    public void cancel(String scenario, int index) {
        String key = TimerKeys.key(scenario, index);
        TouchEndState removed = states.remove(key);
        if (removed != null && removed.handler != null) {
            // A null token clears every pending message for this handler.
            removed.handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void cancelAll(String scenario) {
        String prefix = TimerKeys.prefix(scenario);
        Iterator<Map.Entry<String, TouchEndState>> it = states.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, TouchEndState> entry = it.next();
            // Prefix-matched keys are removed through the iterator to avoid
            // ConcurrentModificationException.
            if (entry.getKey() != null && entry.getKey().startsWith(prefix)) {
                TouchEndState s = entry.getValue();
                if (s != null && s.handler != null) {
                    s.handler.removeCallbacksAndMessages(null);
                }
                it.remove();
            }
        }
    }

    @Keep({0, 1, 36, 175})
    private static class TouchEndState {
        public Handler handler;
        public boolean ready;
        public int delay = 500;
    }
}
