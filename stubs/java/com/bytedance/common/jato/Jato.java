// Stand-in for the VM tuning library (not served): shrinking the VM's reserved heap is native work
// on a device; the JVM host asks the runtime to collect and reports that it did.
package com.bytedance.common.jato;

import android.content.Context;

import java.util.concurrent.ExecutorService;

public final class Jato {
    private static volatile JatoListener listener;
    private static volatile boolean inited;

    private Jato() {
    }

    public static void init(Context context, boolean debug, JatoListener jatoListener, ExecutorService executor) {
        listener = jatoListener;
        inited = true;
    }

    public static void shrinkVM() {
        if (!inited) {
            return;
        }
        System.gc();
        JatoListener l = listener;
        if (l != null) {
            l.cb("shrinkVM done");
        }
    }
}
