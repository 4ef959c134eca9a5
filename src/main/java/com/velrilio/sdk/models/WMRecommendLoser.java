package com.velrilio.sdk.models;

/**
 * What the bid result tells a loser about the winning price.
 */
public class WMRecommendLoser {
    public String winPrice;

    @Override
    public String toString() {
        return "WMRecommendLoser{winPrice=" + winPrice + "}";
    }
}
