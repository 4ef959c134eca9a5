package com.lorradex.template;

import com.lorradex.component.BaseComponent;

/** Told when a component is ready, when one of its attributes changes, and of its events. */
public interface ComponentChangeListener {
    void onReady();

    void onChanged(BaseComponent component, String attribute);

    void onEvent(BaseComponent component, String event);
}
