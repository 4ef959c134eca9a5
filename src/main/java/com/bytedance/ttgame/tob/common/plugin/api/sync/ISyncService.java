/*
 * Declares the sync service contract: an active init with a Context, login and logout,
 * per-message-type data listeners, and a token-expiry callback.
 */
package com.bytedance.ttgame.tob.common.plugin.api.sync;

import android.content.Context;

import com.bytedance.ttgame.tob.framework.service.annotation.ILifecycleService;

public interface ISyncService extends ILifecycleService {

    void initActively(Context context);

    void logout();

    void registerSyncDataListener(int msgType, SyncDataListener listener);

    void unregisterSyncDataListener(int msgType, SyncDataListener listener);

    void setTokenExpiredListener(ITokenExpiredListener tokenExpiredListener);

    void login(String openId, String encrypt, String extra);
}
