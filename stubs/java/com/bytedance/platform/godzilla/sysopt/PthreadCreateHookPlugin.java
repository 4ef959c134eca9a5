// Stand-in for the crash-protection library (not served): the native thread-stack hook; the JVM
// host has no native threads to hook, so it only keeps the stack size.
package com.bytedance.platform.godzilla.sysopt;

import com.bytedance.platform.godzilla.plugin.AbsPlugin;

public class PthreadCreateHookPlugin extends AbsPlugin {
    private final int stackSize;

    public PthreadCreateHookPlugin(int stackSize) {
        this.stackSize = stackSize;
    }

    public int getStackSize() {
        return stackSize;
    }

    @Override
    public String getName() {
        return "PthreadCreateHookPlugin";
    }
}
