package com.lorradex.pk;

import android.view.MotionEvent;
import android.view.View;

import com.lorradex.cp.Keep;

import java.util.Map;

/**
 * 事件参数统一解析工具。
 * <p>
 * 数据来源：eventArgs Map。
 * <ul>
 *   <li>{@code map.get("args")} → MotionEvent（取 Object[] 的第一个元素）</li>
 *   <li>{@code map.get("view")} → View</li>
 *   <li>{@code map.get("lastEventInView")} → boolean</li>
 *   <li>{@code map.get("viewAttachTime")} → long</li>
 * </ul>
 */
@Keep({0, 1, 36, 19})
public final class EventArgs {

    /**
     * 从 eventArgs 中提取 MotionEvent。
     * 提取路径：{@code eventArgs.get("args")} 为 {@code Object[]}，
     * 取第一个元素 {@code args[0]}，判定为 {@link MotionEvent} 时返回。
     */
    public static MotionEvent getMotionEvent(Map<String, Object> eventArgs) {
        // Every lookup tolerates a null map and returns null or a default instead of throwing.
        if (eventArgs == null) return null;
        Object args = eventArgs.get("args");
        // Only a real Object[] is accepted; a List or a bare MotionEvent under "args" yields null.
        if (!(args instanceof Object[])) return null;
        Object[] arr = (Object[]) args;
        if (arr.length > 0 && arr[0] instanceof MotionEvent) {
            return (MotionEvent) arr[0];
        }
        return null;
    }

    /**
     * 从 eventArgs 中提取 View。
     */
    public static View getView(Map<String, Object> eventArgs) {
        if (eventArgs == null) return null;
        Object view = eventArgs.get("view");
        return view instanceof View ? (View) view : null;
    }

    /**
     * 从 eventArgs 中提取 lastEventInView 标记，缺省为 true。
     */
    public static boolean isLastEventInView(Map<String, Object> eventArgs) {
        // A missing or non-Boolean value counts as inside the view, so inView checks pass by
        // default.
        if (eventArgs == null) return true;
        Object val = eventArgs.get("lastEventInView");
        return val instanceof Boolean ? (Boolean) val : true;
    }

    /**
     * 从 eventArgs 中提取 viewAttachTime，缺省为 -1。
     * <p>
     * 用于 effectiveDuration 计算。
     */
    public static long getViewAttachTime(Map<String, Object> eventArgs) {
        if (eventArgs == null) return -1;
        Object val = eventArgs.get("viewAttachTime");
        // Any Number is widened to long, e.g. Integer 1200 becomes 1200L; other types fall back to
        // -1, which callers read as not set.
        if (val instanceof Long) return (Long) val;
        if (val instanceof Number) return ((Number) val).longValue();
        return -1;
    }
}
