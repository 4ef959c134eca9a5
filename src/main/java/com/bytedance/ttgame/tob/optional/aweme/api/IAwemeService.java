/*
 * Public lifecycle service for Douyin authorisation. Both authorize overloads take an Activity, a
 * state string and a callback, the longer one adds a page-entrance string, and both return an int.
 */
package com.bytedance.ttgame.tob.optional.aweme.api;

import android.app.Activity;

import com.bytedance.ttgame.tob.common.host.base.api.service.Public;
import com.bytedance.ttgame.tob.framework.service.annotation.ILifecycleService;
import com.bytedance.ttgame.tob.optional.aweme.api.callback.AwemeAuthCallback;
import com.bytedance.ttgame.tob.optional.aweme.api.callback.IDouYinAuthInfoDelegate;

/**
 * 与Aweme交互的Service
 * <p>
 * 这里的接口有public限制
 */
@Public
public interface IAwemeService extends ILifecycleService {
    /**
     * 授权简化版接口
     */
    int authorize(Activity activity, String state, AwemeAuthCallback listener);

    /**
     * 授权加强版接口
     */
    int authorize(Activity activity, String state, AwemeAuthCallback listener, String pageEntrance);

    /**
     * 清理抖音信息接口
     */
    void clearDouYinAuthInfo();

    /**
     * Takes an IDouYinAuthInfoDelegate, and the contract sets no rule for null or for repeated
     * calls.
     */
    void setDouYinAuthInfoDelegate(IDouYinAuthInfoDelegate douYinTicketDelegate);
}
