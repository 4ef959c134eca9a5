/*
 * Holds the outcome of one price comparison between ad sources: the win flag, the loss reason, the
 * source number and material type, prices kept as strings, and the show and click status. Each
 * status field is an enum that carries a numeric or string code, and toString prints those codes.
 * Each enum's fromValue turns a code back into a constant, with a catch-all constant for codes it
 * does not list. Two static helpers turn a source number and a bid value into the string code
 * reported for that source: getAdnName reads a two-level table filled once at class load, and
 * getBidType maps a BidType through a switch per source.
 */
package com.velrilio.sdk.models;

import java.util.HashMap;

/**
 *
 * 比价数据对象
 *
 */
public class WMBidResult {
    //胜利者推广对象
    public WMRecommendWinner winnerRecommendResult;
    //失败者推广对象
    public WMRecommendLoser loseRecommendResult;
    //比较结果，true为胜利，false为失败
    public boolean isWin;
    //失败原因
    public LoseReason loseReason = LoseReason.NONE;
    //胜利者的广告渠道
    public int adn;
    //胜利者的素材类型
    public MaterialType materialType = MaterialType.NONE;
    //胜利者的币种
    public String currency;
    //胜利者广告时间
    public long adTime;
    //胜利者推广内容：广告名称
    public String adTitle;
    //胜利者推广内容：发行商
    public String adUserName;
    //胜利者的竞价类型
    public BidType bidType = BidType.OTHER;
    //胜利者的广告价格
    public String winEcpm;
    //失败者的广告价格
    public String lossEcpm;
    //广告价格
    public String ecpm;
    //胜利者广告展示状态
    public ShowStatus isShow = ShowStatus.UNKNOWN;
    //胜利者广告点击状态
    public ClickStatus isClick = ClickStatus.UNKNOWN;

    /**
     * Outer key is the adn argument of getAdnName, inner key is its bidType argument, and the
     * value is the returned code. Only the static block below fills it.
     */
    private static HashMap<Integer, HashMap<Integer, String>> AdnNameMap = new HashMap();

    public enum LoseReason {
        NONE(0),               // 赢得比价，默认值
        TIMEOUT(100),          // 超时
        NO_FILL(201), // 无填充
        LOW_FLOOR_PRICE(202),  // 未达到最低价
        BID_FAIL(203),  //竞价失败
        CACHE_EXPIRED(204),    // 过期
        FILTER_FREQUENCY(301), // 过滤-频次
        FILTER_MATERIAL(302),  // 过滤-素材
        FILTER_PRODUCT(303),   // 过滤-商品
        OTHER(900),              // 其他
        CUSTOM(999);             // 自定义

        private final int value;

        LoseReason(int value) {
            this.value = value;
        }

        /**
         * Linear scan over the constants. An unlisted code such as 500 gives OTHER (900), never
         * null.
         */
        public static LoseReason fromValue(int value) {
            for (LoseReason reason : LoseReason.values()) {
                if (reason.value == value) {
                    return reason;
                }
            }
            return OTHER;
        }

        public int getValue() {
            return value;

        }
    }

    public enum MaterialType {
        NONE(0),               // 默认值
        HORIZONTAL_IMAGE(1), // 横版图片
        VERTICAL_IMAGE(2),         // 竖版图片
        HORIZONTAL_VIDEO(3),   // 横版视频
        VERTICAL_VIDEO(4),     // 竖版视频
        GROUP_IMAGE(5),       // 组图
        BANNER(6),      // Banner
        OTHER(7);              // 其他

        private final int value;

        MaterialType(int value) {
            this.value = value;
        }

        /**
         * Unknown codes give OTHER (7) rather than NONE, so an unrecognised material reads as
         * "other", not "unset".
         */
        public static MaterialType fromValue(int value) {
            for (MaterialType type : MaterialType.values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return OTHER;
        }

        public int getValue() {
            return value;
        }
    }


    public enum BidType {
        NONE("0"),                         // 默认值
        LAYERED_PRICE_PROTECTION_OTHER_CHANNEL("1"), // 分层保价
        PRICE_TAG_OTHER_CHANNEL("2"),                // 价格标签
        BIDDING_OTHER_CHANNEL("3"),                  // 竞价
        OTHER("4"),                        // 其他
        SELF_SELLING_AD("5"),                        // 自有资源广告
        LAYERED_PRICE_PROTECTION_SAME_CHANNEL_OTHER("101"), // 同渠道（其他）分层保价
        PRICE_TAG_SAME_CHANNEL_OTHER("201"),               // 同渠道（其他）价格标签
        BIDDING_SAME_CHANNEL_OTHER("301");                 // 同渠道（其他）竞价

        private final String value;

        BidType(String value) {
            this.value = value;
        }

        /**
         * Matches the exact string, so "01" does not match "1". Null and unmatched strings both
         * give OTHER ("4").
         */
        public static BidType fromValue(String value) {
            if (value == null) {
                return OTHER;
            }
            for (BidType type : BidType.values()) {
                if (type.value.equals(value)) {
                    return type;
                }
            }
            return OTHER;
        }


        public String getValue() {
            return value;
        }
    }

    public enum ShowStatus {
        NOT_SHOWN(0),   // 未展示
        SHOWN(1),       // 已展示
        UNKNOWN(2);     // 未知

        private final int value;

        ShowStatus(int value) {
            this.value = value;
        }

        /**
         * Any code other than 0 or 1 falls back to UNKNOWN (2).
         */
        public static ShowStatus fromValue(int value) {
            for (ShowStatus status : ShowStatus.values()) {
                if (status.value == value) {
                    return status;
                }
            }
            return UNKNOWN;
        }

        public int getValue() {
            return value;
        }
    }

    public enum ClickStatus {
        NOT_CLICKED(0),  // 未点击
        CLICKED(1),      // 已点击
        UNKNOWN(2);      // 未知

        private final int value;

        ClickStatus(int value) {
            this.value = value;
        }

        public static ClickStatus fromValue(int value) {
            for (ClickStatus status : ClickStatus.values()) {
                if (status.value == value) {
                    return status;
                }
            }
            return UNKNOWN;
        }

        public int getValue() {
            return value;
        }
    }

    static {
        HashMap<Integer, String> map = new HashMap();
        map.put(21, "9");
        map.put(13, "1");
        map.put(16, "2");
        map.put(19, "3");
        map.put(9, "4");
        AdnNameMap.put(21, map);

        HashMap<Integer, String> map1 = new HashMap();
        map1.put(21, "bqt");
        map1.put(11, "admob");
        map1.put(16, "ylh");
        map1.put(19, "kuai");
        map1.put(5, "applovin");
        map1.put(7, "is");
        AdnNameMap.put(13, map1);

        // Same entries as the map for 13, but a separate instance, so editing one leaves the other
        // unchanged.
        HashMap<Integer, String> map2 = new HashMap();
        map2.put(21, "bqt");
        map2.put(11, "admob");
        map2.put(16, "ylh");
        map2.put(19, "kuai");
        map2.put(5, "applovin");
        map2.put(7, "is");
        AdnNameMap.put(22, map2);
        // Every lookup in this empty map misses, so getAdnName(16, anything) falls to its switch
        // and returns "2".
        HashMap<Integer, String> map3 = new HashMap();
        AdnNameMap.put(16, map3);

        HashMap<Integer, String> map4 = new HashMap();
        // 穿山甲 广点通 百度
        map4.put(21, "baidu");
        map4.put(13, "chuanshanjia");
        map4.put(16, "guangdiantong");
        AdnNameMap.put(19, map4);

        HashMap<Integer, String> map5 = new HashMap();
        map5.put(9, "1");
        map5.put(13, "2");
        map5.put(16, "3");
        map5.put(19, "4");
        map5.put(21, "5");
        map5.put(1, "6");
        map5.put(4, "7");
        map5.put(15, "8");
        // One instance is shared under 9, 999 and 998, so an edit made through any of these keys
        // shows under all three.
        AdnNameMap.put(9, map5);
        AdnNameMap.put(999, map5);
        AdnNameMap.put(998, map5);
    }

    /**
     * With no inner map for adn the result is "0". If the map exists but lacks bidType, a fallback
     * chosen by adn is used instead. Example: (19, 13) finds a stored name. (19, 5) misses and
     * returns "other". (13, 9) misses, and since 13 has no case it returns "0".
     */
    public static String getAdnName(int adn, int bidType) {
        HashMap<Integer, String> map = AdnNameMap.get(adn);
        if (map != null) {
            String name = map.get(bidType);
            if (name != null) {
                return name;
            } else {
                switch (adn) {
                    case 21:
                        return "10";
                    case 9:
                    case 998:
                    case 999:
                        return "10001";
                    case 16:
                        return "2";
                    case 19:
                        return "other";
                    default:
                        return "0";
                }
            }
        }
        return "0";
    }

    /**
     * @param adn 穿山甲、优量汇等详见枚举值
     */
    public static String getBidType(int adn, BidType bidType) {
        // Null becomes OTHER because a switch on a null enum throws NullPointerException.
        if (bidType == null) {
            bidType = BidType.OTHER;
        }
        // Only adn 16 and 21 have mappings; any other adn gives an empty string.
        switch (adn) {
            case 16:
                // Every branch returns, so control never falls into the case 21 switch. Example:
                // (16, SELF_SELLING_AD) gives "3", and (16, NONE) hits default and gives "2".
                switch (bidType) {
                    case PRICE_TAG_OTHER_CHANNEL:
                    case BIDDING_OTHER_CHANNEL:
                    case OTHER:
                    case PRICE_TAG_SAME_CHANNEL_OTHER:
                    case LAYERED_PRICE_PROTECTION_OTHER_CHANNEL:
                    default:
                        return "2";
                    case SELF_SELLING_AD:
                        return "3";
                    case LAYERED_PRICE_PROTECTION_SAME_CHANNEL_OTHER:
                        return "1";
                    case BIDDING_SAME_CHANNEL_OTHER:
                        return "4";
                }
            case 21:
                // Example: (21, PRICE_TAG_SAME_CHANNEL_OTHER) gives "2". NONE falls to default and
                // gives "4", the same as OTHER.
                switch (bidType) {
                    case PRICE_TAG_OTHER_CHANNEL:
                    case PRICE_TAG_SAME_CHANNEL_OTHER:
                        return "2";
                    case BIDDING_SAME_CHANNEL_OTHER:
                    case BIDDING_OTHER_CHANNEL:
                        return "3";
                    case OTHER:
                    case SELF_SELLING_AD:
                        return "4";
                    case LAYERED_PRICE_PROTECTION_OTHER_CHANNEL:
                    case LAYERED_PRICE_PROTECTION_SAME_CHANNEL_OTHER:
                        return "1";
                    default:
                        return "4";
                }
            default:
                return "";
        }
    }

    @Override
    public String toString() {
        // Enums print by their codes rather than their names, so each enum field must be non-null
        // here.
        return "WMBidResult{" +
                "winnerRecommendResult=" + winnerRecommendResult +
                ", loseRecommendResult=" + loseRecommendResult +
                ", isWin=" + isWin +
                ", lossEcpm='" + lossEcpm + '\'' +
                ", winEcpm='" + winEcpm + '\'' +
                ", ecpm='" + ecpm + '\'' +
                ", loseReason=" + loseReason.getValue() +
                ", adn=" + adn +
                ", materialType=" + materialType.getValue() +
                ", currency='" + currency + '\'' +
                ", adTime=" + adTime +
                ", adTitle='" + adTitle + '\'' +
                ", adUserName='" + adUserName + '\'' +
                ", bidType='" + bidType.getValue() + '\'' +
                ", isShow=" + isShow.getValue() +
                ", isClick=" + isClick.getValue() +
                '}';
    }
}
