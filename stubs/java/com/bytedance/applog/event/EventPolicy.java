// Stand-in for the analytics SDK (AppLog, not served): whether an event handler lets an event through.
package com.bytedance.applog.event;

public enum EventPolicy {
    ACCEPT, DENY
}
