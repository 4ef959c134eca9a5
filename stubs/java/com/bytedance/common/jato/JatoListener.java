// Stand-in for the VM tuning library (not served): where it reports.
package com.bytedance.common.jato;

public interface JatoListener {
    void cb(String message);

    void d(String message, Throwable throwable);
}
