/*
 * Wraps a game callback so each result is logged through StackPrintUtils.callPrint and then
 * forwarded. Successful results (result code 0) first have their data rewritten by
 * UnifiedFieldConverter for their request code.
 */
package com.dh.plugin;

import com.dh.callback.IDHSDKCallback;

/**
 * @描述 回调拦截器
 */

public class ProxyCallback implements IDHSDKCallback {
    final IDHSDKCallback mCallback;
    /**
     * Empty when built without a method name, in which case callPrint writes only the local log.
     */
    private String methodName = "";
    
    public ProxyCallback(IDHSDKCallback callback) {
        mCallback = callback;
    }
    
    public ProxyCallback(IDHSDKCallback callback, String method) {
        mCallback = callback;
        methodName = method;
    }
    
    @Override
    public void onDALVADEXResult(int requestCode, int resultCode, String data) {
        StackPrintUtils.callPrint(requestCode, resultCode, data, methodName);
        // With a null wrapped callback the result is still logged but goes nowhere.
        if (mCallback != null) {
            if (resultCode == 0) {
                data = UnifiedFieldConverter.convertRequestData(requestCode, data);
            }
            mCallback.onDALVADEXResult(requestCode, resultCode, data);
        }
    }
    
}
