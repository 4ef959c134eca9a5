package com.lorradex.adload.listener;

import com.lorradex.model.AdResult;

/** Where a load's outcome goes: a code (0 or the failure's), its message and the result. */
public interface ResultSink {
    void report(int code, String message, AdResult result);
}
