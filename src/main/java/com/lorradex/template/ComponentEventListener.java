package com.lorradex.template;

import com.lorradex.component.BaseComponent;

/** Told of an event a component fires (a list's "loadMore", ...). */
public interface ComponentEventListener {
    void onEvent(BaseComponent component, String event, Object[] args);
}
