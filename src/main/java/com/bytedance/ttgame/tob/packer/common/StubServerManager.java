package com.bytedance.ttgame.tob.packer.common;

import com.volcengine.zeus.servermanager.AbsServerManager;

/**
 * 这里是放置所有的server
 */
public class StubServerManager {
    /**
     * 推送服务
     */
    public static class PushServerManager extends AbsServerManager {

    }
}
