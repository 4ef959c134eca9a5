package com.dh.platform.callback;

import com.dh.platform.entities.DHPlatformLoginResult;

/**
 * 登录回调：成功给出结果，失败给出错误码和原因。
 */
public interface LoginCallback {

    void onResult(DHPlatformLoginResult result);

    void onFailed(int code, String msg);
}
