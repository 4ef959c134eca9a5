// Stand-in for the Sigmob ad SDK's bidding loss reasons (com.sigmob.windad.WindAdBiddingLossReason).
package com.sigmob.windad;

public enum WindAdBiddingLossReason {
    LOSS_REASON_LOW_PRICE("1"), LOSS_REASON_RETURN_TIMEOUT("2"), LOSS_REASON_RETURN_ERROR("3");

    private final String code;

    WindAdBiddingLossReason(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
