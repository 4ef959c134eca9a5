package com.dh.traceping.eventbus;

/**
 * 路由节点列表有更新。
 */
public class HopListChangedEvent {
}
