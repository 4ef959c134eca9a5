package com.lorradex.callback;

import com.lorradex.bridge3.NodeBridge;

/** The host's listener for the dislike dialog. */
public interface DislikeCallback {
    void onShow();

    void onCancel();

    void onClose();

    void onSelected(int position, NodeBridge value);
}
