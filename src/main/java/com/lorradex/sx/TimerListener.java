package com.lorradex.sx;

import com.lorradex.xz.TimerCallback;

import java.util.Map;

/**
 * One kind of interaction element of a template (a gesture or a timer): it says which element names
 * it takes, and handles one event for the element at an index of a scenario, calling back when the
 * element fires. The answer says whether the event is let through.
 */
public interface TimerListener {
    boolean accepts(String gesture);

    boolean handle(String scenario, String gesture, int index, Map<String, Object> gestureArgs,
                   Map<String, Object> eventArgs, TimerCallback callback);
}
