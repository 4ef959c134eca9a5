package com.dalvadex.attracttraffic.floatview;

import android.content.Context;

/**
 * Source of panel data; pno is the page number for paged lists, and each result is reported once
 * through the callback.
 */
public interface FloatPanelDataProvider {
    /**
     * 请求面板需要显示的数据
     *
     * @param context 上下文
     * @param from    哪里请求的
     * @param cb      请求回调
     */
    void request(Context context, String from, FloatPanelDataCallback cb);

    /**
     * 请求福利-代金券领取中心数据
     */
    void requestCouponCenter(Context context, String from, int pno, FloatPanelDataCallback cb);

    /**
     * 请求福利-我的代金券数据
     */
    void requestUserCoupons(Context context, String from, int pno, FloatPanelDataCallback cb);

    /**
     * 请求福利-礼包数据
     */
    void requestGifts(Context context, String from, int pno, FloatPanelDataCallback cb);

    /**
     * 请求福利-返利数据
     */
    void requestRebates(Context context, String from, int pno, FloatPanelDataCallback cb);

    /**
     * 领取福利代金券
     *
     * @param coupon 代金券id
     * @param cb     回调
     */
    void receiveCoupon(Context context, String from, String coupon, FloatPanelReceiveCallback cb);

    /**
     * 领取礼包
     *
     * @param gift 礼包id
     * @param cb   回调
     */
    void receiveGift(Context context, String from, String gift, FloatPanelReceiveCallback cb);

    interface FloatPanelDataCallback {
        void onSuccess(FloatPanelData data);

        void onFailed(String message);
    }

    interface FloatPanelReceiveCallback {
        void onSuccess(String result);

        void onFailed(String message);
    }
}
