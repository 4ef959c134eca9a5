package com.lorradex.depend;

/** A dialog the SDK shows. */
public interface AppDialog {
    boolean isShowing();

    void show();
}
