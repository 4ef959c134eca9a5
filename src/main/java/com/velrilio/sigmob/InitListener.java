package com.velrilio.sigmob;

import com.sigmob.windad.OnInitializationListener;
import com.velrilio.sdk.base.TBError;

/**
 * Hands the network's init result to the proxy.
 */
public class InitListener implements OnInitializationListener {
    public final AdapterProxy proxy;

    public InitListener(AdapterProxy proxy) {
        this.proxy = proxy;
    }

    @Override
    public void onInitializationSuccess() {
        proxy.callInitSuccess();
    }

    @Override
    public void onInitializationFail(String error) {
        TBError tbError = TBError.ERROR_ADN_INIT.copy();
        tbError.setMessage(tbError.getMessage() + "; " + error);
        proxy.callInitFail(tbError.getErrorCode(), tbError.getMessage());
    }
}
