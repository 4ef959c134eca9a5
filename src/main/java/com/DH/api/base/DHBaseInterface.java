/*
 * Declares intercepor, taking a context, implementation object, channel, SDK callback, event, code
 * and message.
 */
package com.dh.api.base;

import android.content.Context;

import com.dh.callback.IDHSDKCallback;

public interface DHBaseInterface {

    void intercepor(Context context, Object impl, String channel, IDHSDKCallback callback, int event, int code, String msg);

}
