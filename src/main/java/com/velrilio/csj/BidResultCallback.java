/*
 * Receives a bid outcome; BannerAdAdapter passes one to AdapterProxy.notifyBiddingResult, which
 * then calls win or loss.
 */
package com.velrilio.csj;

public interface BidResultCallback {
    void win(Double loseEcpm);
    void loss(Double winEcpm, String lossReason, String adnId);
}
