/*
 * A listener for payment outcomes whose methods do nothing; DialogPay reports through OnSuccess
 * and OnFailure, so callers override them to receive results.
 */
package com.dh.platform.channel.dhofficialpay.listening;

import com.dh.platform.channel.dhofficialpay.entities.PayCallBackInfo;

public class PayListening implements IObjectListening<PayCallBackInfo> {
    @Override
    public void OnSuccess(PayCallBackInfo object) {

    }

    @Override
    public void OnFailure(int errorNo, String strMsg) {

    }
}
