package com.lorradex.event;

import java.util.Map;

/** The host's callback for what the person does with a shown ad (tap, close, ...). */
public interface EventCallback {
    void onEvent(String type, Map<String, Object> data);
}
