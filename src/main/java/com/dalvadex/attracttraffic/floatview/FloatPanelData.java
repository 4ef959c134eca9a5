/*
 * Plain data holder passed through FloatPanelDataProvider callbacks for the floating panel:
 * account summary, coin totals, messages, sign-in state and four welfare lists, with nested item
 * types for coupons, gifts, rebates and messages.
 */
package com.dalvadex.attracttraffic.floatview;

import java.util.ArrayList;
import java.util.List;

/**
 * Every list field starts as an empty ArrayList, so readers can iterate without null checks unless
 * a list is reassigned to null.
 */
public class FloatPanelData {
    //用户账号
    public String account;
    //用户昵称
    public String nick;
    //用户头像地址
    public String avatar;
    //pt币总额
    public long pltCoinAll;
    //pt币
    public long pltCoinFree;
    //pt币
    public long pltCoin;
    //站内信状态
    public int msgReadStatus;
    //站内信列表
    public List<BoxSysMsg> msg = new ArrayList<>();
    //签到状态
    public int signStatus;
    //代金券数量
    public int cardCount;
    //礼包个数
    public int giftCount;

    //福利-代金券领取中心Tab
    public List<Coupon> couponCenterPage = new ArrayList<>();
    //福利-我的代金券Tab
    public List<Coupon> couponUserPage = new ArrayList<>();
    //福利-礼包Tab
    public List<Gift> giftPage = new ArrayList<>();
    //福利-返利Tab
    public List<Rebate> welfarePage = new ArrayList<>();

    /**
     * 福利-代金券
     */
    public static class Coupon {
        //代金券id
        public String couponId;
        //代金券类型
        public String couponType;
        //金额
        public long money;
        //代金券标题
        public String couponTitle;
        //游戏名
        public String gameName;
        //代金券说明
        public String couponDesc;
        //开始时间
        public long sTime;
        //截至时间
        public long eTime;
        //满减金额
        public long fullMoney;
        //领取状态
        public int status;

        /**
         * The argument order differs from the field order (couponType first, couponId last), and
         * neighbouring arguments share types, so swapped longs or strings still compile; match
         * arguments by name when calling.
         */
        public Coupon(String couponType, long fullMoney, long money, String couponDesc, String couponTitle, String gameName, int status, long eTime, long sTime, String couponId) {
            this.couponType = couponType;
            this.fullMoney = fullMoney;
            this.money = money;
            this.couponDesc = couponDesc;
            this.couponTitle = couponTitle;
            this.gameName = gameName;
            this.status = status;
            this.eTime = eTime;
            this.sTime = sTime;
            this.couponId = couponId;
        }
    }

    /**
     * 福利-礼包
     */
    public static class Gift {
        //礼包id
        public String giftId;
        //礼包名
        public String giftName;
        //礼包说明
        public String giftDesc;
        //礼包卡密
        public String giftCode;
        //礼包个数
        public int giftCount;
        //总礼包数
        public int giftAllCount;
        //领取状态
        public int rewardStatus;
        //领取时间
        public long time;

        /**
         * giftCode comes after rewardStatus here, not after giftDesc as in the field order, and
         * the three leading Strings are easy to swap without notice.
         */
        public Gift(String giftId, String giftName, String giftDesc, int giftCount, int giftAllCount, int rewardStatus, String giftCode, long time) {
            this.giftId = giftId;
            this.giftName = giftName;
            this.giftDesc = giftDesc;
            this.giftCount = giftCount;
            this.giftAllCount = giftAllCount;
            this.rewardStatus = rewardStatus;
            this.giftCode = giftCode;
            this.time = time;
        }
    }

    /**
     * 福利-返利
     */
    public static class Rebate {
        //信息id
        public String id;
        //返利项目名
        public String title;
        //链接
        public String link;
        //简介
        public String sub;
        //时间
        public long time;

        /**
         * link comes before title in the arguments, the reverse of the field order; both are
         * Strings, so a swap still compiles.
         */
        public Rebate(String id, String link, String title, long time, String sub) {
            this.id = id;
            this.link = link;
            this.title = title;
            this.time = time;
            this.sub = sub;
        }
    }

    /**
     * 站内信
     */
    public static class BoxSysMsg {
        public String msgId;
        public String title;
        public String content;
        public long ct;

        public BoxSysMsg(String msgId, String title, String content, long ct) {
            this.msgId = msgId;
            this.title = title;
            this.content = content;
            this.ct = ct;
        }
    }
}
