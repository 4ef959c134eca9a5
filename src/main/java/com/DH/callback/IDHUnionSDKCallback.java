package com.dh.callback;

/** A plugin's asynchronous result: a value, or the error with its code and message. */
public interface IDHUnionSDKCallback<T> {
	void onSuccess(T result);

	void onFailure(Throwable error, int resultCode, String errorMessage);
}
