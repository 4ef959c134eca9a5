// Stand-in for the crash-protection library (not served): when plugins start.
package com.bytedance.platform.godzilla.plugin;

public enum StartType {
    IMMEDIATE, REGISTER_EXCEPTION
}
