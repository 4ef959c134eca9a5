package com.dh.platform.callback;

import com.dh.platform.entities.DHPlatformOrderResult;

/**
 * 下单回调：成功给出结果，失败给出错误码和原因。
 */
public interface OrderCallback {

    void onResult(DHPlatformOrderResult result);

    void onFailed(int code, String msg);
}
