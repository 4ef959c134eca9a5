/*
 * Shared string labels for floating-window action sources and for the two jump types, opening a
 * URL or a navigation target.
 */
package com.dalvadex.attracttraffic.floatview;

public class FloatAction {
    public static String ACTION_SIGN = "悬浮窗签到";
    public static String ACTION_WALLET = "悬浮窗钱包";
    public static String ACTION_SHANZHUAN = "悬浮窗省钱卡";
    public static String ACTION_BANNER = "悬浮窗banner";

    public static String TYPE_OPENURL = "openUrl";
    public static String TYPE_OPENNAV = "openNav";
}
