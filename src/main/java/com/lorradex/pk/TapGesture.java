/*
 * Detects a tap for each scenario and index pair. DOWN records raw start coordinates, and MOVE
 * flags the press once either axis drifts 15 px. UP, or a CANCEL with nonzero raw coordinates,
 * calls back only if the press neither moved nor ended that far away. A drag's UP returns false
 * and is blocked, and a missing MotionEvent also returns false; every other path returns true.
 */
package com.lorradex.pk;

import android.view.MotionEvent;

import com.lorradex.cp.Keep;
import com.lorradex.sx.TimerControl;
import com.lorradex.sx.TimerKeys;
import com.lorradex.sx.TimerListener;
import com.lorradex.xz.TimerCallback;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

@Keep({0, 1, 36, 5})
public class TapGesture implements TimerListener, TimerControl {

    public final Map<String, TapState> states = new HashMap<>();

    @Override
    public boolean accepts(String gesture) {
        return "tap".equals(gesture);
    }

    @Override
    public boolean handle(String scenario, String gesture, int index,
                          Map<String, Object> gestureArgs,
                          Map<String, Object> eventArgs,
                          TimerCallback callback) {
        StringBuilder _sb = new StringBuilder();
        _sb.append("handle: scenario=").append(scenario)
            .append(" ").append(gesture)
            .append(" ").append(index)
            .append(" ").append(gestureArgs)
            .append(" ").append(eventArgs);

        MotionEvent event = EventArgs.getMotionEvent(eventArgs);
        if (event == null) {
            // Returns before any state is created for the key.
            return false;
        }

        String key = TimerKeys.key(scenario, index);
        TapState state = states.get(key);
        if (state == null) {
            state = new TapState();
            states.put(key, state);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // moved is not reset here; it is cleared on the UP and CANCEL paths.
                state.tapped = false; // 重置 tapped，DOWN 总是放行
                state.downX = event.getRawX();
                state.downY = event.getRawY();
                return true;

            case MotionEvent.ACTION_MOVE:
                float dxMove = event.getRawX() - state.downX;
                float dyMove = event.getRawY() - state.downY;
                if (Math.abs(dxMove) >= MOVE_THRESHOLD || Math.abs(dyMove) >= MOVE_THRESHOLD) {
                    // 滑动越界 → 标记 moved，但仍放行
                    state.moved = true;
                }
                return true; // 始终放行 MOVE

            case MotionEvent.ACTION_CANCEL:
                // Because moved is cleared before falling through, a CANCEL after a drag can still
                // trigger if its final raw point is within 15 px of the DOWN point.
                state.moved = false; // 重置 moved 状态

                // 坐标全为 0 时直接放行，否则按 UP 同样处理
                float rawX = event.getRawX();
                float rawY = event.getRawY();
                if (rawY == 0 && rawX == 0) {
                    return true;
                }
                // fall through

            case MotionEvent.ACTION_UP:
                // Example: DOWN at (100,100), MOVE to (120,100), UP at (101,100); the UP is still
                // blocked because moved was set.
                if (state.moved) {
                    // 滑动越界后不触发 tap
                    state.moved = false; // 重置
                    state.downX = state.downY = 0;
                    return false; // 拦截 UP
                }
                float dxUp = event.getRawX() - state.downX;
                float dyUp = event.getRawY() - state.downY;
                // This catches a drag whose MOVE events were never passed in, judging only the UP
                // position.
                if (Math.abs(dxUp) >= MOVE_THRESHOLD || Math.abs(dyUp) >= MOVE_THRESHOLD) {
                    state.moved = false;
                    return false;
                }
                // tapped stays true until the next DOWN, so a repeated UP in the same press does
                // not call back again.
                if (!state.tapped) {
                    state.tapped = true;
                    state.downX = state.downY = 0;
                    if (callback != null) callback.onTrigger();
                    return true; // 放行首次 UP
                }
                return true; // 二次 tap 仍放行，去重靠 tapped 标志（不触发回调）
        }
        return true; // 其他事件默认放行
    }


    private static final float MOVE_THRESHOLD = 15f;

    @Override
    public void cancel(String scenario, int index) {
        // Tap states hold no timers, so removing the entry is enough.
        states.remove(TimerKeys.key(scenario, index));
    }

    @Override
    public void cancelAll(String scenario) {
        String prefix = TimerKeys.prefix(scenario);
        Iterator<Map.Entry<String, TapState>> it = states.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, TapState> entry = it.next();
            if (entry.getKey() != null && entry.getKey().startsWith(prefix)) {
                it.remove();
            }
        }
    }

    @Keep({0, 1, 36, 138})
    private static class TapState {
        public float downX, downY;
        public boolean tapped;
        public boolean moved; // 滑动越界标记，ACTION_MOVE 中设置，ACTION_UP 时检查
    }
}
