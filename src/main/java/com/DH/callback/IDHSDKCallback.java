package com.dh.callback;

/** The SDK's result callback: a request code, a result code and the result's data. */
public interface IDHSDKCallback {
	void onDALVADEXResult(int requestCode, int resultCode, String resultData);
}
