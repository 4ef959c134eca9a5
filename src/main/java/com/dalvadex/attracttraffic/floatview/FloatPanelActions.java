package com.dalvadex.attracttraffic.floatview;

/**
 * Callbacks from the panel UI; page and tab arguments must be one of the PAGE_* or WELFARE_TAB_*
 * constants below.
 */
public interface FloatPanelActions {
    //我的
    int PAGE_MY = 0;
    //福利
    int PAGE_WELFARE = 1;
    //客服
    int PAGE_SERVICE = 2;
    //站内信
    int PAGE_MESSAGE = 3;
    //设置
    int PAGE_SETTING = 4;
    //返利记录
    int PAGE_REBATE_DETAIL = 5;

    //代金券
    int WELFARE_TAB_COUPON = 0;
    //礼包
    int WELFARE_TAB_GIFT = 1;
    //返利
    int WELFARE_TAB_REBATE = 2;

    /**
     * 打开指定页面
     *
     * @param page 页面标识：PAGE_*
     */
    void showMainPage(int page);

    /**
     * 打开站内信页面
     */
    void showMessagePage();

    /**
     * 打开某个福利tab
     *
     * @param tab 福利tab：WELFARE_TAB_*
     */
    void showWelfarePage(int tab);

    /**
     * 打开代金券领取中心/我的代金券
     */
    void showWelfareCouponPage(boolean user);

    /**
     * 显示返利记录
     *
     * @param data 返利记录数据
     */
    void showRebateDetail(FloatPanelData.Rebate data);

    /**
     * 打开设置页面
     */
    void showSettingPage();

    /**
     * 显示退出登录弹窗
     */
    void showLogoutDialog();

    /**
     * 领取福利代金券
     *
     * @param data 需要领取的福利代金券数据
     */
    void receiveCoupon(FloatPanelData.Coupon data);

    /**
     * 领取礼包
     *
     * @param data 需要领取的礼包数据
     */
    void receiveGift(FloatPanelData.Gift data);

    /**
     * 加载更多福利数据
     */
    void loadMoreWelfareData();

    /**
     * 复制某段文字到剪切板
     */
    void copyText(String text);

    /**
     * 点击banner图或者跳转到指定界面
     */
    void openTargetFeature(String openType, FloatBannerConfig banner);
}
