package com.lorradex.model;

import com.lorradex.bridge3.NodeBridge;

import java.util.List;

/** What the dislike dialog offers for one ad: its reasons (filter words) and whether it is the simple form. */
public class DislikeInfo {
    public final List<NodeBridge> filterWords;
    public final boolean simpleMode;

    public DislikeInfo(List<NodeBridge> filterWords, boolean simpleMode) {
        this.filterWords = filterWords;
        this.simpleMode = simpleMode;
    }

    public boolean isSimpleMode() {
        return simpleMode;
    }

    public List<NodeBridge> getFilterWords() {
        return filterWords;
    }
}
