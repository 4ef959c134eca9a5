package com.velrilio.sdk.models;

/**
 * What the bid result tells the winner about the price it beat.
 */
public class WMRecommendWinner {
    public String secondPrice;

    @Override
    public String toString() {
        return "WMRecommendWinner{secondPrice=" + secondPrice + "}";
    }
}
