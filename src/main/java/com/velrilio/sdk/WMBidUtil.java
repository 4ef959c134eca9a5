package com.velrilio.sdk;

/**
 * Keys of an adapter's media extra info about bidding.
 */
public final class WMBidUtil {
    public static final String CURRENCY = "CNY";
    public static final String BID_TYPE = "extra_bid_type";

    private WMBidUtil() {
    }
}
