package com.lorradex.event;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** Carries the events of one template (taps, dislike, custom events) to the host's listeners. */
public class EventManager {
    public interface Listener {
        void onEvent(Event event);
    }

    public static class Event {
        public final String type;
        public final Map<String, Object> data;

        public Event(Map<String, Object> data) {
            this.data = data;
            Object t = data.get("type");
            this.type = t == null ? null : String.valueOf(t);
        }
    }

    public final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public Event createEvent(Map<String, Object> data) {
        return new Event(data == null ? new HashMap<String, Object>() : data);
    }

    public void dispatch(Event event) {
        for (Listener l : listeners) {
            l.onEvent(event);
        }
    }
}
