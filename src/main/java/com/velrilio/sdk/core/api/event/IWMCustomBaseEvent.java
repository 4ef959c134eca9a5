package com.velrilio.sdk.core.api.event;

import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.models.BidPrice;

/**
 * What every adapter reports to the core: load failure and its bid price.
 */
public interface IWMCustomBaseEvent {
    void callLoadFail(WindMillError error);

    void callLoadBiddingSuccess(BidPrice bidPrice);
}
