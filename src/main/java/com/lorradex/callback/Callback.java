package com.lorradex.callback;

import java.util.List;

/** The caller's answer to a request: the list of results, or an error code and its cause. */
public interface Callback {
    void onResult(List<?> list);

    void onError(int code, String cause);
}
