package com.dh.traceping.eventbus;

/**
 * 一次 http 连通性检测完成。
 */
public class HttpCheckChangeEvent {
}
