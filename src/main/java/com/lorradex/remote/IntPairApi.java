package com.lorradex.remote;

/** The plugin-side service that IntPairProxy stands for; IntPairProxy forwards each call to it or over the bridge. */
public interface IntPairApi {
    int getValue(int first, int second);

    void setValue(int value);

    void setValues(int first, int second, boolean flag);

    boolean hasValue(int first, int second, boolean flag);
}
