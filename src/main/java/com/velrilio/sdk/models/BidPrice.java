package com.velrilio.sdk.models;

/**
 * The price a network bid for one ad (in fen, CNY unless told).
 */
public class BidPrice {
    public static final String CNY = "CNY";
    public static final String USD = "USD";

    private final String price;
    private final String currency;

    public BidPrice(String price) {
        this(price, CNY);
    }

    public BidPrice(String price, String currency) {
        this.price = price;
        this.currency = currency;
    }

    public String getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    @Override
    public String toString() {
        return "BidPrice{price=" + price + ", currency=" + currency + "}";
    }
}
