/*
 * Registry entry binding IGameRoleService to GameRoleServiceImpl. newInstance builds a new object
 * on each call, the getters return the two fully qualified names as strings, and isLifecycle
 * reports true.
 */
package com.bytedance.ttgame.tob.optional.aweme.api;

import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;
import com.bytedance.ttgame.tob.optional.aweme.impl.GameRoleServiceImpl;

public class IGameRoleService__ServiceConfig implements IServiceConfig{
    @Override
    public IGameRoleService newInstance() {
        return new GameRoleServiceImpl();
    }

    @Override
    public String getApiName() {
        return "com.bytedance.ttgame.tob.optional.aweme.api.IGameRoleService";
    }

    @Override
    public String getImplName() {
        return "com.bytedance.ttgame.tob.optional.aweme.impl.GameRoleServiceImpl";
    }

    @Override
    public boolean isLifecycle() {
        return true;
    }
}
