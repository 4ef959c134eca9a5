// Stands for the analytics SDK's (cn.thinkingdata, not served) kinds of plugin message.
package cn.thinkingdata.analytics.utils;

public enum u {
    TRACK,
    USER_SET
}
