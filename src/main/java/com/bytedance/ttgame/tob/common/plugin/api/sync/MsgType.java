/*
 * Named integer codes for sync message types, REDDOT and UNKNOWN.
 */
package com.bytedance.ttgame.tob.common.plugin.api.sync;

public class MsgType {
    public static final int REDDOT = 1;
    public static final int UNKNOWN = -1;
}
