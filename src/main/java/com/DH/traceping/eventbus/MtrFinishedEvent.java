package com.dh.traceping.eventbus;

/**
 * 一次 mtr 诊断结束（已上报并清理）。
 */
public class MtrFinishedEvent {
}
