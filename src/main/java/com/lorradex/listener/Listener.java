package com.lorradex.listener;

/** Told when the view it watches is attached to or detached from its window. */
public interface Listener {
    void onAttach();

    void onDetach();
}
