// Stand-in for the analytics SDK (AppLog, not served): the level of common params to add.
package com.bytedance.applog;

public enum Level {
    L0, L1
}
