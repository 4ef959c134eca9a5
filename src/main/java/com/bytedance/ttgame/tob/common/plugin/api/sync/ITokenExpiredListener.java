/*
 * Callback interface with a single no-argument token-expired notification.
 */
package com.bytedance.ttgame.tob.common.plugin.api.sync;

public interface ITokenExpiredListener {
    void onTokenExpired();
}
