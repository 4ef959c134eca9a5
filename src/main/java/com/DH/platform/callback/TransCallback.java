package com.dh.platform.callback;

import com.dh.platform.entities.DHTransData;

/**
 * 订单入库回调：成功给出结果，失败给出错误码和原因。
 */
public interface TransCallback {

    void onSuccess(DHTransData result);

    void onFailed(int code, String msg);
}
