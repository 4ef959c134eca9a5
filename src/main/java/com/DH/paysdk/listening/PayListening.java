package com.dh.paysdk.listening;

import com.dh.paysdk.entities.PayCallBackInfo;

public class PayListening {
    public void OnSuccess(PayCallBackInfo callBackInfo) {
    }

    public void OnFailure(int errorNo, String strMsg) {
    }
}
